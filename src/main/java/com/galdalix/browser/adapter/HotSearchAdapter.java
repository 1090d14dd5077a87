/*
 * Shows hot search keywords as a ranked list with a 1-based rank badge. The first three ranks get
 * white text on their own background images; all other ranks get a fixed opaque text colour and no
 * background.
 */
package com.galdalix.browser.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.bean.HotWordsBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HotSearchAdapter extends BaseQuickAdapter<HotWordsBean, BaseViewHolder> {


    public HotSearchAdapter() {
        super(R.layout.item_hot_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotWordsBean item) {
        // Converts the 0-based layout position to a displayed rank, so position 0 shows "1".
        helper.setText(R.id.tv_index,helper.getLayoutPosition()+1+"");
        TextView text = helper.getView(R.id.tv_index);
        if(helper.getLayoutPosition()==0){
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.mipmap.img_biyi);
        }else if(helper.getLayoutPosition()==1){
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.mipmap.img_biqer);
        }else if(helper.getLayoutPosition()==2){
            text.setTextColor(Color.WHITE);
            text.setBackgroundResource(R.mipmap.img_biqsa);
        }else{
            // Resetting colour and background is needed because a recycled view may still carry a
            // top-three style.
            text.setTextColor(0xff333333);
            text.setBackgroundDrawable(null);
        }
        helper.setText(R.id.tv_keyword,item.getKeyword());
    }
}
