/*
 * Immutable product fields plus a mutable check flag. Its Checkable methods only set or flip that
 * flag, which lets it serve as the item type of AbsRecycleAdapter and its choice handling.
 */
package com.ralvania.picmanager.widget.recyclerview.model.entity;

import android.widget.Checkable;

/**
 * One product tile of the VIP grid: sale is the price paid, price the original one.
 */
public class Brand implements Checkable {
    private final int id;
    private final String title;
    private final String sale;
    private final String price;
    /**
     * The only mutable field; it starts false.
     */
    private boolean checked;

    public Brand(int id, String title, String sale, String price) {
        this.id = id;
        this.title = title;
        this.sale = sale;
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSale() {
        return sale;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggle() {
        // Flips the same flag that setChecked writes.
        checked = !checked;
    }
}
