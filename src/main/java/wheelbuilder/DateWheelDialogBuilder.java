package wheelbuilder;

import android.content.Context;
import android.view.View;

import java.util.Calendar;

import wheelpicker.DateWheelDialog;

/**
 * Collects the options of a DateWheelDialog. Without setRange the wheel spans the years
 * DEFAULT_START_YEAR to DEFAULT_END_YEAR, and a range reaching past them is cut to them.
 */
public class DateWheelDialogBuilder {
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2100;

    private final Context context;
    private final DateWheelDialog.OnDateSelectListener selectListener;
    private View.OnClickListener cancelListener;
    private Calendar start;
    private Calendar end;
    private Calendar date;
    private int type = DateWheelDialog.TYPE_YEAR | DateWheelDialog.TYPE_MONTH | DateWheelDialog.TYPE_DAY;
    private int layoutRes;
    private DateWheelDialog.CustomListener customListener;
    private float lineSpacingMultiplier = 1.6f;

    public DateWheelDialogBuilder(Context context, DateWheelDialog.OnDateSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public DateWheelDialogBuilder setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public DateWheelDialogBuilder setRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    /**
     * Column flags, DateWheelDialog.TYPE_YEAR | TYPE_MONTH | TYPE_DAY (7) for all three.
     */
    public DateWheelDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public DateWheelDialogBuilder setLayoutRes(int layoutRes, DateWheelDialog.CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /**
     * Row spacing of the wheel. The MultiRowView wheel lays its rows out at a fixed height, so the
     * value is kept only for the builder's callers.
     */
    public DateWheelDialogBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public DateWheelDialogBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public DateWheelDialog build() {
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31);
        if (start != null && start.after(min) && start.before(max)) {
            min = start;
        }
        if (end != null && end.before(max) && end.after(min)) {
            max = end;
        }
        Calendar shown = date != null ? date : Calendar.getInstance();
        return new DateWheelDialog(context, selectListener, cancelListener, min, max, shown, type,
                layoutRes, customListener);
    }
}
