/*
 * Formats timestamps as relative or calendar text, and maps a timestamp to an entry of a string
 * array resource. Patterns are read from app resources when the class initializes, so
 * AppContext.getContext() must already return a context at that point. Each pattern is held in a
 * ThreadLocal because SimpleDateFormat keeps mutable state and is not safe to share across
 * threads.
 */
package app.util4;

import app.AppContext;
import app.LayoutRes2;
import app.MessageIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
    /**
     * Holds one day-of-month threshold per month index, 0 to 11, and is read only by getMonthName.
     */
    private static final int[] monthThresholds = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
    private static final ThreadLocal<SimpleDateFormat> shortDateFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.shortDatePattern));
    private static final ThreadLocal<SimpleDateFormat> longDateFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.longDatePattern));
    private static final ThreadLocal<SimpleDateFormat> monthDayFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.monthDayPattern));
    private static final ThreadLocal<SimpleDateFormat> weekdayFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.weekdayPattern));
    private static final ThreadLocal<SimpleDateFormat> timeFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.timePattern));
    private static final ThreadLocal<SimpleDateFormat> dateFormatPattern = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.datePattern));
    private static final ThreadLocal<SimpleDateFormat> yearFormat = DateUtils.newDateFormatHolder(AppContext.getContext().getResources().getString(MessageIds.yearPattern));
    private static final ThreadLocal<SimpleDateFormat> dateMinuteFormat = DateUtils.newDateFormatHolder("yyyy-MM-dd HH:mm");
    private static final ThreadLocal<SimpleDateFormat> dateSecondFormat = DateUtils.newDateFormatHolder("yyyy-MM-dd HH:mm:ss");

    public static String formatRelativeTime(long timestamp) {
        return formatRelativeTimeFull(timestamp, false);
    }
    
    /**
     * Compares the timestamp with three boundaries taken from the local clock: today's midnight,
     * the midnight before it, and January 1 of this year. A timestamp in the future yields the
     * just-now text. The checks run in order, so with shortFormat true anything older than seven
     * days before today's midnight becomes the earlier text, even within this year. Example: 45
     * minutes ago today gives 45 followed by the minutes-ago suffix, and 3 hours ago today gives
     * HH:mm.
     */
    public static String formatRelativeTimeFull(long timestamp, boolean shortFormat) {
        final Calendar now = Calendar.getInstance();
        final long currentTime = now.getTimeInMillis();
        
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        final long todayMidnight = now.getTimeInMillis();
        final long yesterdayMidnight = todayMidnight - 86400000L;
        
        // The calendar is still at today's midnight here, so resetting the month and day lands on
        // midnight of January 1.
        now.set(Calendar.MONTH, 0);
        now.set(Calendar.DAY_OF_MONTH, 1);

        final long yearStart = now.getTimeInMillis();
        final long timeDifference = currentTime - timestamp;
        
        if (timeDifference < 0L) {
            return AppContext.getContext().getString(MessageIds.justNow);
        }
        
        String result;

        if (timestamp >= todayMidnight) {
            if (timeDifference < 60000L) {
                result = AppContext.getContext().getString(MessageIds.justNow);
            } else if (timeDifference < 3600000L) {
                result = timeDifference / 60000L + AppContext.getContext().getString(MessageIds.minutesAgoSuffix);
            } else {
                result = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
            }
        } else if (timestamp >= yesterdayMidnight) {
            final String timeFormatted = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
            result = AppContext.getContext().getString(MessageIds.yesterdayPrefix) + timeFormatted;
        } else if (shortFormat && timestamp < todayMidnight - 604800000L) {
            result = AppContext.getContext().getString(MessageIds.earlierText);
        } else if (timestamp >= yearStart) {
            final String dateFormat = AppContext.getContext().getString(MessageIds.thisYearDatePattern);
            result = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(timestamp));
        } else {
            result = shortDateFormat.get().format(new Date(timestamp));
        }
        return result;
    }

    /**
     * Picks the previous month's array entry when the day is below that month's threshold, and
     * wraps to the last entry for January. Example: March 10 has index 2 and threshold 21, so
     * index 1 is returned. The array needs at least 12 entries, because December can index 11.
     */
    public static String getMonthName(long timestamp) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int month = cal.get(Calendar.MONTH);
        if (cal.get(Calendar.DAY_OF_MONTH) < monthThresholds[month]) {
            --month;
        }
        final String[] astring = AppContext.getContext().getResources().getStringArray(LayoutRes2.resId);
        if (month >= 0) {
            return astring[month];
        }
        return astring[astring.length - 1];
    }

    /**
     * Divides by milliseconds per day and truncates toward zero, so the count is in UTC days, not
     * local days.
     */
    public static int daysSinceEpoch(long timestamp) {
        return (int)(timestamp / 3600L / 1000L / 24L);
    }

    /**
     * Each thread lazily builds its own formatter for the pattern on its first get(), using the
     * default locale at that moment.
     */
    private static ThreadLocal<SimpleDateFormat> newDateFormatHolder(final String pattern) {
        return new ThreadLocal<SimpleDateFormat>() {
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.getDefault());
            }
        };
    }

    /**
     * True only when both the year and the day-of-year match the current local date.
     */
    public static boolean isSameDayAsToday(final long timestamp) {
        final Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        final Calendar target = Calendar.getInstance();
        target.setTime(new Date(timestamp));
        return target.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0;
    }
}
