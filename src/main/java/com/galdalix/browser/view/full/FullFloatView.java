/*
 * Shows a small draggable exit-fullscreen button over the window's content layout and keeps it
 * inside the display. The constructor reads the display size, builds the image view and then
 * builds its layout params, in that order, because the params need both the display width and the
 * icon's intrinsic size. show inserts the button into the main layout just after the content
 * layout, and hide removes it; each posts an EvtCustomView carrying the new state. Dragging,
 * rotation and clamping all rewrite the one shared mFrameParams, and trimParams runs after every
 * change.
 */
package com.galdalix.browser.view.full;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.evt.EvtCustomView;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.utils.DisplayTool;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullFloatView implements View.OnTouchListener {

	private WindowManager mWindowManager;
	private FullCtl mFullscreen;
	private Context mContext;

	/**
	 * Cached skin drawable. Null means it is not yet loaded or loading failed, so the next
	 * getExitFullDrawable call tries again.
	 */
	private Drawable exitIcon = null;

	private FrameLayout mMain;
	private FrameLayout mContent;
	private ImageView mFloatContent;
	private int mImageWidth;
	private int mImageHeight;
	private boolean mIsShowing;
	private int mDisWid;
	private int mDisHei;

	private boolean hasMoved = false;
    private int lasteventX = 0;
    private int lasteventY = 0;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private int touchSlop;
    /**
     * Screen top of the button at touch down plus its bottom margin. It stays fixed during a drag,
     * so each new bottom margin is this value minus the new top.
     */
    private int mContainerHeight = 0;

    private FrameLayout.LayoutParams mFrameParams;

	FullFloatView(Context context, FullCtl fullctl){
		mContext = context;
		touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		mFullscreen = fullctl;
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Window window  = fullctl.mWindow;
		mMain = window.findViewById(R.id.mainlayout);
		mContent = window.findViewById(R.id.contentlayout);
		computeDisplaySize();
		creatFloatView();
		createParams();
		// Registration lets onSkinChanged swap the icon. hide unregisters through destroy.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSkinChanged(NightManager.EvtSkinChanged evt){
		// Clearing the cache forces a reload from the current skin. The size fields keep the
		// values measured at construction.
		exitIcon = null;
		Drawable dr = getExitFullDrawable();
		mFloatContent.setImageDrawable(dr);
	}

	private Drawable getExitFullDrawable(){
		if (exitIcon == null) {
			try {
				exitIcon = SkinManager.getInstance().getResourceManager().getDrawableByName("skin_fullctl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return exitIcon;
	}

	private void creatFloatView() {

		mFloatContent = new ImageView(mContext);
		Drawable dr = getExitFullDrawable();
		if (dr != null) {
			mImageWidth = dr.getIntrinsicWidth();
			// With no drawable both sizes stay 0, so the params built next give a zero-sized view.
			mImageHeight = dr.getIntrinsicHeight();
		}
		mFloatContent.setImageDrawable(dr);
		mFloatContent.setVisibility(View.INVISIBLE);
		mFloatContent.setOnTouchListener(this);
		mFloatContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A drag never reaches this, because onTouch consumes the ACTION_UP that ends it.
				mFullscreen.doShowTopAndBot(3);
				hide();
			}
		});
    }

    private void createParams() {
    	int bottomMarginTemp = DisplayTool.dipToPixel(20);
		mFrameParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight, Gravity.BOTTOM|Gravity.START);
		// Gravity is bottom-start, so this left margin puts the button's right edge
		// bottomMarginTemp pixels from the display's right edge. For example, width 1080, gap 60
		// and icon 120 give a left margin of 900. The bottom margin leaves one icon height plus
		// the same gap below the button.
		mFrameParams.leftMargin = mDisWid - bottomMarginTemp - mImageWidth;
		mFrameParams.bottomMargin = bottomMarginTemp + mImageHeight;
    }

	public void show(){
    	if(mIsShowing) {
    		return;
    	}

		mFloatContent.setVisibility(View.VISIBLE);
		// If mMain is null the view is never added and mIsShowing stays false, yet the event below
		// is still posted.
		if(mMain != null && !mIsShowing) {
			int index = mMain.indexOfChild(mContent);
			// Adding at index+1 puts the button after the content layout in child order, so it is
			// drawn above it.
			mMain.addView(mFloatContent, index+1, mFrameParams);
			mIsShowing = true;
		}
		EventBus.getDefault().post(new EvtCustomView(true));
	}
    
	public void hide() {
		if(!mIsShowing) {
			return ;
		}
        
		mFloatContent.setVisibility(View.INVISIBLE);
		if(mMain != null && mIsShowing) {
			mMain.removeView(mFloatContent);
			mIsShowing = false;
			// Unregisters from EventBus, so skin changes are no longer received after a hide.
			destroy();
		}
		EventBus.getDefault().post(new EvtCustomView(false));
    }

	public void destroy() {
		EventBus.getDefault().unregister(this);
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    x = event.getRawX();
        y = event.getRawY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	hasMoved = false;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Raw screen position minus the touch offset inside the view gives the view's own
                // screen left and top.
                lasteventX = (int) (x - mTouchStartX);
                lasteventY = (int) (y - mTouchStartY);
                // For example, a top of 1500 and a bottom margin of 160 give 1660; dragging the
                // top up to 1400 later yields a bottom margin of 260.
                mContainerHeight = lasteventY + mFrameParams.bottomMargin;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP: {
                mTouchStartX = mTouchStartY = 0;
                // Returning true consumes the up event, so the view's own touch handling never
                // turns a drag into a click. Returning false lets a plain tap reach the click
                // listener.
                if (hasMoved) { // 是拖动
                    return true;
                }
                break;
            }
        }
        return false;
	}
	

	private void updateViewPosition() {
		
		int thisEventX = (int) (x - mTouchStartX);
        int thisEventY = (int) (y - mTouchStartY);
        // 改变位置的阀值 
        int threshold = touchSlop;
        

        // Until the first real move, motion within the system touch slop on both axes is ignored.
        // Once hasMoved is set, every move repositions the button.
        if(!hasMoved && Math.abs(lasteventX - thisEventX) <= threshold 
                && Math.abs(lasteventY - thisEventY) <= threshold) {
            return;
        }
        
        // The button's new screen left becomes its left margin.
        mFrameParams.leftMargin = thisEventX;
        mFrameParams.bottomMargin = mContainerHeight - thisEventY; 
        
        trimParams();
        	
        mFloatContent.setLayoutParams(mFrameParams);
        hasMoved = true;
        
        lasteventX = thisEventX;
        lasteventY = thisEventY;
	}

	/**
	 * Rescales both margins from their free range in the old orientation to the new one. wid and
	 * hei are the long and short display sides after rotation.
	 */
	void orientationChanged(int current) {
		int lastWid = mFrameParams.leftMargin;
		int lastHei = mFrameParams.bottomMargin;

		computeDisplaySize();

		// wid is the longer display side, hei the shorter one
		int wid;
		int hei;
		if (mDisWid > mDisHei) {
			wid = mDisWid;
			hei = mDisHei;
		} else {
			wid = mDisHei;
			hei = mDisWid;
		}

		if (current == Configuration.ORIENTATION_LANDSCAPE) {
			// Example going to landscape from 1080x1920 with a 100x100 icon: a left margin of 490
			// gives 490/(1080-100)=0.5, so the new left is 0.5*(1920-100)=910.
			float f1 = (float) lastWid / (hei - mImageWidth);
			mFrameParams.leftMargin = (int) (f1 * (wid - mImageHeight));
			float f2 = (float) lastHei / (wid - mImageHeight);
			mFrameParams.bottomMargin = (int) (f2 * (hei - mImageWidth));
		} else {
			float f1 = (float) lastWid / (wid - mImageHeight);
			mFrameParams.leftMargin = (int) (f1 * (hei - mImageWidth));
			float f2 = (float) lastHei / (hei - mImageWidth);
			mFrameParams.bottomMargin = (int) (f2 * (wid - mImageHeight));
		}

		// Clamping keeps the button on screen after the float scaling and truncation.
		trimParams();

		mFloatContent.setLayoutParams(mFrameParams);
	}

    private void computeDisplaySize() {
    	// The default display's size follows the current orientation, so this is re-read on every
    	// rotation.
    	mDisWid = mWindowManager.getDefaultDisplay().getWidth();
    	mDisHei = mWindowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * Keeps leftMargin in [0, mDisWid - mImageWidth] and bottomMargin in [0, mDisHei -
	 * mImageHeight]. For example, with width 1080 and icon 120, a left margin of 1000 becomes 960
	 * and -30 becomes 0.
	 */
	private void trimParams() {
		int wid = mFrameParams.leftMargin;
		if (wid < 0) {
			wid = 0;
		} else if (wid > mDisWid - mImageWidth) {
			wid = mDisWid - mImageWidth;
		}
		int hei = mFrameParams.bottomMargin;
		if (hei < 0) {
			hei = 0;
		} else if (hei > mDisHei - mImageHeight) {
			hei = mDisHei - mImageHeight;
		}
		mFrameParams.leftMargin = wid;
		mFrameParams.bottomMargin = hei;
	}
	

}
