package com.ralvania.picmanager.bean;

/**
 * One VIP product of GET /api/v1/products: price is what is paid, oriPrice the original price.
 */
public class VipBean {
    private int id;
    private String title;
    private String price;
    private String oriPrice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    @Override
    public String toString() {
        return "VipBean{id=" + id + ", title='" + title + "', price='" + price + "', oriPrice='" + oriPrice + "'}";
    }
}
