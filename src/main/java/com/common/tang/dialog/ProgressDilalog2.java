/*
 * Shows a round progress view that counts up by one each second until it reaches a number of
 * seconds passed in as a fragment argument, while a seconds value counts down. A java.util.Timer
 * ticks on its own thread and posts each step through a Handler, so the view changes on the thread
 * whose Looper the handler was built on. The timer starts when convertView builds the view. It is
 * cancelled when the count finishes or the view is destroyed.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.os.Handler;

import cn.shijihaiwai.browser.R;

import com.tang.project.listener.OnDialogClickListener;
import com.tang.v.custom.RoundlProgresWithNum;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：进度对话框
 * <p>
 */
public class ProgressDilalog2 extends BaseNiceDialog {
    RoundlProgresWithNum mRoundlProgresWithNum;
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    public static ProgressDilalog2 dialog;
    public static ProgressDilalog2 newInstance(int seconds,int type, int backgroundType, String backgroundPath) {
        dialog = new ProgressDilalog2();
        Bundle args = new Bundle();
        args.putInt("seconds", seconds);
        args.putInt("type", type);
        args.putInt("backgroundType", backgroundType);
        args.putString("backgroundPath", backgroundPath);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentsFromBundle();
    }

    private void getArgumentsFromBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // When this value is absent, max stays 0 and the first tick ends the timer without a step.
        max = arguments.getInt("seconds");
    }

    private int max = 0;

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        mRoundlProgresWithNum = viewHolder. getView(R.id.mRoundlProgresWithNum);
        mRoundlProgresWithNum.setProgress(0);
        mRoundlProgresWithNum.setMax(max);
        // The seconds value starts at max and drops by one per step, so it reaches 0 when progress
        // reaches max.
        mRoundlProgresWithNum.setSecondsElapsed(max);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // View calls are posted to the handler rather than made on the timer thread; the 5
                // ms delay only defers each step.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check comes before the step. With max 3, ticks at 1, 2 and 3 s bring
                        // progress to 3. The tick at 4 s cancels the timer and returns
                        // without another step.
                        if (mRoundlProgresWithNum.getProgress() >= mRoundlProgresWithNum.getMax() || mRoundlProgresWithNum.getSecondsElapsed() < 0) {
                            timer.cancel();
                            return;
                        }
                        mRoundlProgresWithNum.setProgress(mRoundlProgresWithNum.getProgress() + 1);
                        mRoundlProgresWithNum.reduceSecondsElapsed();
                    }
                }, 5);

            }
        }, 1000, 1000);
    }

    Timer timer;
    /**
     * Created when the dialog object is built, so it posts to that thread's Looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view is gone; a step already posted to the handler is not
        // removed by this.
        timer.cancel();
    }

    /**
     * Sets max directly, but onCreate overwrites it from the seconds argument whenever arguments
     * are present.
     */
    public BaseNiceDialog setCancel(int status) {
        this.max = status;
        return this;
    }
    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        return this;
    }
    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener sureListener) {
        return this;
    }
    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener sureListener) {
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener cancelImgListener) {
        return this;
    }
    @Override
    public int intLayoutId() {
        return R.layout.dialog_process;
    }

}
