/*
 * Wraps a date wheel dialog for one caller. Each show dismisses any open dialog and builds a new
 * one from the current range, type and calendar. Date selection, the cancel click and dismissal
 * are all routed to a TimeCallback. A OnceCallback guard lets the caller hear at most one of
 * onTimeSelected or onCancel per show, even if several of those events fire. The calendar keeps
 * the last selected time, so the next show opens on it.
 */
package picker;

import android.content.Context;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

import app.theme2.BindingIds;

import wheelbuilder.DateWheelDialogBuilder;

import wheelpicker.DateWheelDialog;

/***
 * 封装对日期选择器的调用
 */
public class DatePicker {
    private DateWheelDialog picker;
    private int type;
    private long minTime;
    private long maxTime;
    private Calendar calendar;
    private Context context;
    private OnceCallback callback;

    public DatePicker(@NonNull Context context,@NonNull TimeCallback callback) {
        // The range is unbounded by default: the extreme long values stay until setMinTime or
        // setMaxTime narrow it.
        this.minTime = Long.MIN_VALUE;
        this.maxTime = Long.MAX_VALUE;
        this.type = 7;
        this.callback = new OnceCallback(callback);
        this.context = context;
        this.calendar = Calendar.getInstance();
    }

    private void onDateSelected(Date date, View v){
        notifyTimeSelected(date.getTime());
    }
    private void onViewClick(View v){
        notifyCancel();
    }
    /**
     * Dismissal also reports a cancel; after a date was picked, the guard turns it into a no-op.
     */
    private void onOptionSelected(Object o){
        notifyCancel();
    }

    private void notifyCancel(){
        if (callback != null){
            callback.onCancel();
        }
    }
    private void notifyTimeSelected(long time){
        // Storing the picked time makes the next show open on this date.
        calendar.setTimeInMillis(time);
        if (callback != null){
            callback.onTimeSelected(time);
        }
    }
    /**
     * Sets the date the next show opens on.
     */
    public void setCalendarTime(long time){
        this.calendar.setTimeInMillis(time);
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    @MainThread
    public void show() {
        // maintain single picker instance internally
        if (picker != null){
            picker.dismiss();
            picker = null;
        }
        createPicker();
    }

    private void createPicker(){
        // Re-arms the guard so the new dialog can deliver one callback; it must run before the
        // dialog is shown.
        OnceCallback.resetGuard(callback);

        Calendar minCal = Calendar.getInstance();
        minCal.setTimeInMillis(this.minTime);
        Calendar maxCal = Calendar.getInstance();
        maxCal.setTimeInMillis(this.maxTime);
        picker = new DateWheelDialogBuilder(context,this::onDateSelected)
                .setCancelListener(this::onViewClick)
                .setRange(minCal,maxCal)
                .setType(this.type)
                .setLayoutRes(BindingIds.datePickerLayout,null )
                .setLineSpacingMultiplier(2.5f)
                .setDate(this.calendar)
                .build();
        picker.setOnDismissListener(this::onOptionSelected);
        picker.show();
    }
    /***
     * 每次展示后onTimeSelected和onCancel最多只回调一次
     ***/
    private static final class OnceCallback implements TimeCallback {
        /**
         * The caller's callback; a null delegate makes both events no-ops.
         */
        private final TimeCallback delegate;

        /**
         * True once either callback has fired since the last reset; any later call returns early.
         */
        private boolean called;
        static void resetGuard(OnceCallback callback) {
            callback.reset();
        }

        private void reset() {
            called = false;
        }

        private OnceCallback(TimeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTimeSelected(long time) {
            if (called) {
                return;  // 只回调一次onTimeSelected或者onCancel
            }
            called = true;
            if (delegate != null) {
                delegate.onTimeSelected(time);
            }
        }
        @Override
        public void onCancel() {
            if (called) {
                return;
            }
            called = true;
            if (delegate != null) {
                delegate.onCancel();
            }
        }
    }
}
