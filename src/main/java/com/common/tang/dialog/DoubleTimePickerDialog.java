/*
 * Shows two 24-hour time pickers for a start time and an end time, seeded from four integers
 * passed as fragment arguments. The arguments are read in convertView just before the pickers are
 * looked up in the view holder and filled. Time changes are reported only through the two
 * listeners given to setOnTimeChangedListener. Those listeners must be set before the view is
 * built, because initialTimePicker reads the fields at that point.
 */
package com.common.tang.dialog;

import android.os.Bundle;
import android.widget.TimePicker;

import cn.shijihaiwai.browser.R;

import com.tang.project.listener.ICommonListener;
import com.tang.project.listener.OnDialogClickListener;

/**
 * 起止时间选择弹出框
 */
public class DoubleTimePickerDialog extends BaseNiceDialog {
    private ICommonListener sureListener;
    private String sureText;
    /**
     * The dialog of the last newInstance call; each call makes a new one.
     */
    static DoubleTimePickerDialog dialog;
    int startHour=0;
    int startMinute=0;
    int endHour=0;
    int endMinute=0;
    public static DoubleTimePickerDialog newInstance(int startHour, int startMinute, int endHour, int endMinute) {
        dialog = new DoubleTimePickerDialog();
        Bundle args = new Bundle();
        args.putInt("start_hour", startHour);
        args.putInt("start_minute", startMinute);
        args.putInt("end_hour",endHour);
        args.putInt("end_minute", endMinute);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Without arguments the fields stay at 0 and the pickers open at 00:00; getInt also gives 0
     * for any absent key.
     */
    private void getArgumentsFromBundle() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        startHour = arguments.getInt("start_hour");
        startMinute = arguments.getInt("start_minute");
        endHour = arguments.getInt("end_hour");
        endMinute = arguments.getInt("end_minute");
    }


    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog dialog) {
        getArgumentsFromBundle();
       // The holder is stored first because initialTimePicker reads it from the field rather than
       // taking it as a parameter.
       this.viewHolder=viewHolder;
        initialTimePicker();
    }
   TimePicker startTimePicker,endTimePicker;

    public void initialTimePicker() {
        startTimePicker = viewHolder.getView(R.id.timepicker_start);
        // In 24-hour mode an end hour of 18 shows as 18:00 rather than 6 PM.
        startTimePicker.setIs24HourView(true);

        startTimePicker.setHour(startHour);
        startTimePicker.setMinute(startMinute);
        // A null listener here means changes are not reported, and a listener set after the view
        // is built is not picked up.
        startTimePicker.setOnTimeChangedListener(sartTimeChangedListener);

        endTimePicker = viewHolder.getView(R.id.timepicker_end);
        endTimePicker.setIs24HourView(true);
        endTimePicker.setHour(endHour);
        endTimePicker.setMinute(endMinute);
        endTimePicker.setOnTimeChangedListener(endTimeChangedListener);
    }

    @Override
    public BaseNiceDialog setConfirm(String sureText, OnDialogClickListener listener) {
        return this;
    }
    private String cancelText;

    @Override
    public BaseNiceDialog setCancel(String cancelText, OnDialogClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    private OnDialogClickListener cancelListener;
    @Override
    public BaseNiceDialog setCancel(OnDialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }
    private TimePicker.OnTimeChangedListener sartTimeChangedListener;
    private TimePicker.OnTimeChangedListener endTimeChangedListener;

    /**
     * Both listeners are read only when the view is built, so call this before the dialog is
     * shown; it returns the dialog for chaining.
     */
    public BaseNiceDialog setOnTimeChangedListener(TimePicker.OnTimeChangedListener startlistener,TimePicker.OnTimeChangedListener endlistener) {
        this.sartTimeChangedListener = startlistener;
        this.endTimeChangedListener = endlistener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_double_time_picker;
    }

    @Override
    public BaseNiceDialog setConfirm(OnDialogClickListener listener) {
        return this;
    }

    @Override
    public BaseNiceDialog setImgCancel(OnDialogClickListener listener) {
        return this;
    }
}
