// Stand-in for Android-PickerView (com.bigkoo.pickerview): a bottom dialog with year, month and day
// wheels that reports the chosen date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private int startYear = 1900;
    private int endYear = 2100;
    private boolean cyclic;
    private final Calendar chosen = Calendar.getInstance();
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        chosen.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        setDialogCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showDialog();
    }

    @Override
    void fillWheels(LinearLayout row) {
        year = wheel(row, "年");
        month = wheel(row, "月");
        day = wheel(row, "日");
        int y = Math.max(startYear, Math.min(endYear, chosen.get(Calendar.YEAR)));
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
        year.setValue(y);
        year.setWrapSelectorWheel(cyclic);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(chosen.get(Calendar.MONTH) + 1);
        month.setWrapSelectorWheel(cyclic);
        day.setMinValue(1);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays(day.getValue());
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        fitDays(chosen.get(Calendar.DAY_OF_MONTH));
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void fitDays(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setMaxValue(days);
        day.setValue(Math.min(dayOfMonth, days));
        day.setWrapSelectorWheel(cyclic);
    }

    @Override
    void onConfirm() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue());
        chosen.setTime(c.getTime());
        if (listener != null) {
            listener.onTimeSelect(c.getTime());
        }
    }
}
