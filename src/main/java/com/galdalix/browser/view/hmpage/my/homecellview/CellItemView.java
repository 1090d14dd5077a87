/*
 * A grid cell view whose parts are looked up by id after inflation, then filled and toggled by
 * CellAdapter, CellLayer and DragController.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

/**
 * One cell: icon (inside mWrapper, with the delete badge) above the title.
 */
public class CellItemView extends LinearLayout {
    /**
     * DragController hides this during a drag, which hides the icon and its delete badge while the
     * title stays visible.
     */
    View mWrapper;
    View mTitleView;
    ImageView mImageView;
    View mDeleteView;

    public CellItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWrapper = findViewById(R.id.cell_item_wrapper);
        mTitleView = findViewById(R.id.cell_item_title);
        mImageView = findViewById(R.id.cell_item_icon);
        mDeleteView = findViewById(R.id.cell_item_delete);
    }

    /**
     * The layout must give a TextView for cell_item_title; any other view type fails on this cast.
     */
    void setTitle(CharSequence title) {
        ((TextView) mTitleView).setText(title);
    }
}
