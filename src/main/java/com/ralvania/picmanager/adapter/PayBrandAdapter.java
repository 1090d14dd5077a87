/*
 * Fills payment plan cards from Brand items. AbsRecycleAdapter supplies the holder and calls
 * getLayoutId and convert for each row. A checked brand gets the selected colours and background,
 * the others get the unselected set, and the original price is shown struck through.
 */
package com.ralvania.picmanager.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.ralvania.picmanager.widget.recyclerview.adpter.AbsRecycleAdapter;
import com.ralvania.picmanager.widget.recyclerview.model.entity.Brand;

public class PayBrandAdapter extends AbsRecycleAdapter<Brand> {

    private Context mContext;

    public PayBrandAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        // One card layout serves every view type.
        return R.layout.adapter_item_zhifu;
    }

    @Override
    public void convert(VH holder, Brand brand, int position) {
        holder.setText(R.id.tv_title, brand.getTitle());
        holder.setText(R.id.tv_sale, brand.getSale());
        // For example, a price of 98 is shown as "原价: 98".
        holder.setText(R.id.tv_price, "原价: " + brand.getPrice());
        TextView priceTV = (TextView) holder.getView(R.id.tv_price);
        // Strike-through is added to the existing flag set, so the paint's other flags are kept.
        priceTV.getPaint().setFlags(priceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The flag text and the sale text switch colour together, so a single checked flag drives
        // the look of the whole card.
        if (brand.isChecked()) {
            holder.setTextColor(R.id.tv_scale_flag, mContext.getResources().getColor(R.color.vip_select_price));
            holder.setTextColor(R.id.tv_sale, mContext.getResources().getColor(R.color.vip_select_price));
        } else {
            holder.setTextColor(R.id.tv_scale_flag, mContext.getResources().getColor(R.color.vip_unselect_price));
            holder.setTextColor(R.id.tv_sale, mContext.getResources().getColor(R.color.vip_unselect_price));
        }
        holder.setBackgroundResource(R.id.it_bg_bar,
                brand.isChecked() ? R.drawable.shape_bg_zhifu_selected : R.drawable.shape_bg_zhifu);
        // The label is shown only on the third card, position 2, whatever the brand.
        holder.setViewShow(R.id.iv_label, position == 2);
        initViews(holder, brand.isChecked());
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    private void initViews(VH holder, boolean isChecked) {
    }


}
