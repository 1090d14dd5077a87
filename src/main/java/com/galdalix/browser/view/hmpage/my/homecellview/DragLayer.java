/*
 * Shows a floating, enlarged snapshot of a cell while it is dragged and animates it back when the
 * drag ends. startDrag copies the cell's wrapper into a bitmap, shows it in the layer's own
 * ImageView at 110% size over the cell and plays a short grow-in animation. onDrag then moves that
 * image by finger offsets from the start position. stopDrag slides and shrinks it toward a target
 * point, then tells the DragController the drag ended and hides the image. The positions stored by
 * startDrag are read by the later calls, so startDrag must come first.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;

public class DragLayer extends FrameLayout {

    /**
     * Receives onDragEnd when a drag finishes; it must be set before stopDrag is called.
     */
    private DragController mDragController;
    /**
     * One reusable child view, created once and kept invisible between drags.
     */
    private ImageView mDragView;
    /**
     * Layer position of the drag image at drag start; onDrag adds finger offsets to it.
     */
    private float mOriX;
    private float mOriY;
    /**
     * Extra width from the 110% enlargement; both axes are offset by half of it.
     */
    private float mWidthDelta;
    /**
     * Wrapper top and left at drag start, which stopDrag uses to compute the landing point.
     */
    private int mImageTop;
    private int mImageLeft;



    public DragLayer(Context context) {
        this(context, null);

    }

    public DragLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Added as a child once, so every drag reuses the same ImageView.
        mDragView = new ImageView(getContext());
        mDragView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mDragView.setVisibility(INVISIBLE);
        addView(mDragView);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }






    /**
     * Here x and y are offsets added to the wrapper's left and top in this layer's coordinates.
     */
    public void startDrag(CellItemView cellItemView, int x, int y) {
        View wrapper = cellItemView.mWrapper;
        mDragView.setVisibility(VISIBLE);
        cellItemView.mTitleView.setVisibility(GONE);

        // Dropping the old cache forces a fresh capture; the bitmap is copied because disabling
        // the cache releases the cached one.
        wrapper.destroyDrawingCache();
        wrapper.setDrawingCacheEnabled(true);
        Bitmap sourceBitmap = wrapper.getDrawingCache(true);
        sourceBitmap = Bitmap.createBitmap(sourceBitmap);
        wrapper.setDrawingCacheEnabled(false);
        // A 100 x 80 snapshot gives a 110 x 88 drag view.
        int w = (int) (sourceBitmap.getWidth() * 1.1);
        int h = (int) (sourceBitmap.getHeight() * 1.1);
        BitmapDrawable bd = (BitmapDrawable) cellItemView.mImageView.getDrawable();
        mDragView.setImageBitmap(sourceBitmap);

        LayoutParams lp = (LayoutParams) mDragView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mDragView.setLayoutParams(lp);


        // For a 100 px wide snapshot this is 10.
        float deltW = sourceBitmap.getWidth() * 0.1f;

        mImageTop = wrapper.getTop();
        mImageLeft = wrapper.getLeft();

        // Moving left and up by half the delta (5 px for 10) centres the enlarged copy over the
        // cell.
        mOriX = x + wrapper.getLeft() - deltW / 2;
        mOriY = y + wrapper.getTop() - deltW / 2;
        mWidthDelta = deltW;
        mDragView.setX(mOriX);
        mDragView.setY(mOriY);

        // Starts at 0.9 of the enlarged size (99 of 110 px), about the cell's own size, and grows
        // about the view centre over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.ABSOLUTE, w / 2,
                Animation.ABSOLUTE, h / 2);
        scaleAnimation.setDuration(300);
        mDragView.startAnimation(scaleAnimation);
    }

    /**
     * Only the top edge is clamped, so the image cannot be dragged above y = 0.
     */
    public void onDrag(float dx, float dy) {
        float curX = mOriX + dx;
        float curY = mOriY + dy;
        if (curY < 0) {
            curY = 0;
        }
        mDragView.setX(curX);
        mDragView.setY(curY);
    }


    /**
     * 结束Drag。坐标为(-1, -1)时直接结束；否则先把拖动图片移动并缩小到目标位置，动画结束后再结束拖动并隐藏拖动图片。
     *
     * @param downX
     * @param downY
     */
    public void stopDrag(int downX, int downY) {
        if (downX == -1 && downY == -1) {

            mDragController.onDragEnd();
            mDragView.setVisibility(INVISIBLE);
            return;
        }
        LogUtils.i("", " draglayer x:" + downX + ":y:" + downY);
        LogUtils.i("", " draglayer mx:" + mDragView.getX() + ":my:" + mDragView.getY());

        // false lets each child animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        // Translation from the current position to where startDrag would place the image for
        // offset downX. Example: downX 20, getX 150, mImageLeft 30, delta 10 gives 20 - 150 + 30 -
        // 5 = -105.
        int xx = (int) (downX - mDragView.getX()+ mImageLeft - mWidthDelta / 2);
        int yy = (int) (downY - mDragView.getY() + mImageTop - mWidthDelta / 2);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, xx, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, yy);
        // The controller is notified and the image hidden only after the 300 ms animation ends.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDragController.onDragEnd();
                mDragView.setVisibility(INVISIBLE);
            }
        });
        animationSet.addAnimation(translateAnimation);
        // The pivot is the centre of the image at its landing spot, so it shrinks in place there;
        // with xx -105 and width 110 it is -50.
        float dx = xx + mDragView.getWidth()/2;
        float dy = yy + mDragView.getHeight()/2;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.ABSOLUTE, dx,
                Animation.ABSOLUTE, dy);
        animationSet.addAnimation(scaleAnimation);
        // The duration set on the set applies to both the translate and the scale.
        animationSet.setDuration(300);
        mDragView.startAnimation(animationSet);





    }


}
