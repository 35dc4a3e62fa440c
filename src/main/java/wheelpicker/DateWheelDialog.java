/*
 * Builds a date picker whose wheel reads a tree of year, month and day nodes derived from the
 * start and end calendars. The constructor clamps the shown date into the range, inflates the
 * layout, creates one year node per year, turns the shown date into one index per level and passes
 * those to the wheel. Month and day lists are rebuilt on each getChildren call from the range
 * bounds, so only the first and last year and month are trimmed. On confirm the wheel's indices
 * are walked back down the same tree to rebuild a Calendar.
 */
package wheelpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.netease.appcommon.widget.MultiRowView;
import com.netease.appcommon.widget.TreeNode;
import com.netease.laike.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Bottom dialog with cascading year / month / day wheels (a MultiRowView) limited to a date range.
 * The layout must hold the wheel as R.id.datePicker and the confirm button as
 * R.id.index_cl_confirm. Confirm reports the chosen date and dismisses; back or an outside touch
 * cancels and reports to the cancel listener.
 */
public class DateWheelDialog extends Dialog {

    public interface OnDateSelectListener {
        void onDateSelect(Date date, View v);
    }

    /**
     * Called with the inflated layout, before the wheel is filled.
     */
    public interface CustomListener {
        void customLayout(View v);
    }

    /** Column flags of the type: bit 0 year, bit 1 month, bit 2 day. */
    public static final int TYPE_YEAR = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 4;

    private final Calendar start;
    private final Calendar end;
    private final Calendar date;
    private final OnDateSelectListener selectListener;
    private final View.OnClickListener cancelListener;
    private final List<TreeNode> years = new ArrayList<>();

    public DateWheelDialog(@NonNull Context context, OnDateSelectListener selectListener,
                           View.OnClickListener cancelListener, Calendar start, Calendar end,
                           Calendar date, int type, int layoutRes, CustomListener customListener) {
        super(context);
        this.selectListener = selectListener;
        this.cancelListener = cancelListener;
        this.start = start;
        this.end = end;
        // Copied so that the clamping below does not change the caller's Calendar; the confirm
        // handler clones this copy too, so its time-of-day fields carry over into the reported
        // date.
        this.date = (Calendar) date.clone();
        // The shown date stays inside the range.
        if (this.date.before(start)) {
            this.date.setTimeInMillis(start.getTimeInMillis());
        } else if (this.date.after(end)) {
            this.date.setTimeInMillis(end.getTimeInMillis());
        }

        final View contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        if (customListener != null) {
            customListener.customLayout(contentView);
        }
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        // Back and an outside touch cancel the dialog and reach this listener, with the content
        // view passed as the clicked view; the confirm button calls dismiss(), which does not run
        // a cancel listener.
        setOnCancelListener(dialog -> {
            if (this.cancelListener != null) {
                this.cancelListener.onClick(contentView);
            }
        });

        // Both ends are inclusive, so the default range 1900 to 2100 gives 201 year nodes, and a
        // year's position in the list is its offset from the start year.
        for (int year = start.get(Calendar.YEAR); year <= end.get(Calendar.YEAR); year++) {
            years.add(new YearNode(year));
        }
        // Only the number of set flag bits reaches the wheel, not which bits are set: 7 gives 3
        // columns, 3 gives 2, and 0 or a value with no flag bits gives 1 after the floor below.
        int columns = Integer.bitCount(type & (TYPE_YEAR | TYPE_MONTH | TYPE_DAY));
        if (columns < 1) {
            columns = 1;
        }

        final MultiRowView<TreeNode> wheel = contentView.findViewById(R.id.datePicker);
        List<Integer> selected = new ArrayList<>();
        // Within bounds because the date was clamped above; for example start 1990 and date 1995
        // give index 5.
        int yearIndex = this.date.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        YearNode yearNode = (YearNode) years.get(yearIndex);
        // Three indices are always passed, even when fewer columns are shown. With start March
        // 1990 (MONTH 2) and date June 1990 (MONTH 5), indexOf gives 3, the fourth month in that
        // year's trimmed list.
        int monthIndex = yearNode.indexOf(this.date.get(Calendar.MONTH));
        MonthNode monthNode = (MonthNode) yearNode.getChildren().get(monthIndex);
        selected.add(yearIndex);
        selected.add(monthIndex);
        selected.add(monthNode.indexOf(this.date.get(Calendar.DAY_OF_MONTH)));
        wheel.setData(columns, years, selected);

        View confirm = contentView.findViewById(R.id.index_cl_confirm);
        if (confirm != null) {
            confirm.setOnClickListener(v -> {
                List<Integer> indices = wheel.getMineSelected();
                Calendar chosen = (Calendar) this.date.clone();
                YearNode y = (YearNode) years.get(indices.get(0));
                // Missing indices fall back to the first month or day. The day index is capped at
                // the last day of the chosen month, so a stale index 30 in a 30-day month becomes
                // 29, day 30.
                MonthNode m = (MonthNode) y.getChildren().get(indices.size() > 1 ? indices.get(1) : 0);
                List<TreeNode> days = m.getChildren();
                DayNode d = (DayNode) days.get(indices.size() > 2 ? Math.min(indices.get(2), days.size() - 1) : 0);
                // The month stays 0-based as Calendar.MONTH expects.
                chosen.set(y.year, m.month, d.day);
                if (this.selectListener != null) {
                    this.selectListener.onDateSelect(chosen.getTime(), v);
                }
                dismiss();
            });
        }
    }

    /**
     * Not static, because its children depend on the dialog's start and end.
     */
    private final class YearNode extends TreeNode {
        final int year;

        YearNode(int year) {
            this.year = year;
        }

        /** Months of this year inside the range, 0-based like Calendar.MONTH. */
        @NonNull
        @Override
        public List<TreeNode> getChildren() {
            // Only the start year begins after January and only the end year stops before
            // December; start 1990-03 and end 1990-08 give months 2 to 7, six nodes.
            int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : Calendar.JANUARY;
            int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : Calendar.DECEMBER;
            List<TreeNode> months = new ArrayList<>();
            for (int month = first; month <= last; month++) {
                months.add(new MonthNode(year, month));
            }
            return months;
        }

        int indexOf(int month) {
            int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : Calendar.JANUARY;
            // Maps a 0-based month to its position in the trimmed list; only the lower side is
            // clamped, since the shown date is already in range.
            return Math.max(0, month - first);
        }

        @NonNull
        @Override
        public String getTitle() {
            return String.valueOf(year);
        }
    }

    private final class MonthNode extends TreeNode {
        final int year;
        final int month;

        MonthNode(int year, int month) {
            this.year = year;
            this.month = month;
        }

        /**
         * The start's day counts only in the start year and month; every other month begins at day
         * 1.
         */
        private int firstDay() {
            return year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH)
                    ? start.get(Calendar.DAY_OF_MONTH) : 1;
        }

        @NonNull
        @Override
        public List<TreeNode> getChildren() {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month, 1);
            // The real length of the month, for example 29 for February 2024 and 28 for February
            // 2023, cut to the end's day in the end month.
            int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH)) {
                last = end.get(Calendar.DAY_OF_MONTH);
            }
            List<TreeNode> days = new ArrayList<>();
            for (int day = firstDay(); day <= last; day++) {
                days.add(new DayNode(day));
            }
            return days;
        }

        int indexOf(int day) {
            return Math.max(0, day - firstDay());
        }

        @NonNull
        @Override
        public String getTitle() {
            // Shown 1-based, so MONTH 0 reads as 1.
            return String.valueOf(month + 1);
        }
    }

    /**
     * A leaf: the day level has no children.
     */
    private static final class DayNode extends TreeNode {
        final int day;

        DayNode(int day) {
            this.day = day;
        }

        @NonNull
        @Override
        public List<TreeNode> getChildren() {
            return new ArrayList<>();
        }

        @NonNull
        @Override
        public String getTitle() {
            return String.valueOf(day);
        }
    }
}
