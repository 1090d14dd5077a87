/*
 * RecyclerView adapter over the static list GlobalInfo.goodsInfoCliVos, read again on each call
 * rather than copied. It shows each plan's name and price and marks one as selected. Every
 * selection, including the default first plan chosen in the constructor, is passed to
 * IPayClickedListener.
 */
package com.common.tang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;

import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.listener.IPayClickedListener;

import java.util.List;

/**
 * The VIP plans of GlobalInfo.goodsInfoCliVos; one is selected at a time (the first at the
 * start) and each selection is reported to the listener.
 */
public class VipPayAdapter3 extends RecyclerView.Adapter<VipPayAdapter3.PlanHolder> {
    private final Context context;
    private final IPayClickedListener listener;
    /**
     * Starts at 0 to match the plan that the constructor reports.
     */
    private int selected = 0;

    public VipPayAdapter3(Context context, IPayClickedListener listener) {
        this.context = context;
        this.listener = listener;
        // The listener gets the first plan before any tap, so a default plan exists; a null or
        // empty list reports nothing.
        if (getItemCount() > 0) {
            listener.onClicked(goods().get(0));
        }
    }

    private static List<GoodsInfoCliVo> goods() {
        return GlobalInfo.goodsInfoCliVos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return goods() == null ? 0 : goods().size();
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        GoodsInfoCliVo vo = goods().get(position);
        holder.name.setText(vo.getName());
        // Shows the price with a "¥" prefix; for example, a price of 30 displays as "¥30".
        holder.price.setText("¥" + vo.getPrice());
        // Marks the chosen row through the view's selected state, which the item layout can style.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // Uses the holder's position at click time, because the position passed to
            // onBindViewHolder can be out of date by then.
            selected = holder.getAdapterPosition();
            // Rebinds every row so the old selection is cleared and the new one is marked; for
            // example, tapping the third row sets selected to 2 and reports plan 2.
            notifyDataSetChanged();
            listener.onClicked(goods().get(selected));
        });
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        PlanHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_vip_name);
            price = itemView.findViewById(R.id.item_vip_price);
        }
    }
}
