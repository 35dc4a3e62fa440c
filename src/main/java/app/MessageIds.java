/*
 * Gathers string resource ids under one holder so callers refer to app.MessageIds rather than the
 * app's R class. Each field mirrors the R.string entry of the same name. Nothing here loads,
 * formats or caches a string.
 */
package app;

/**
 * String resource ids of the message screens and their shared helpers (date formatting, list
 * status views, database and permission prompts), taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class MessageIds {

    /**
     * Only ids are stored. A caller turns a pattern id into text through Resources or
     * Context.getString before using it as a date or time format.
     */
    public static final int datePattern = com.netease.laike.R.string.datePattern;
    public static final int dbErrorMessage = com.netease.laike.R.string.dbErrorMessage;
    public static final int dbFullMessage = com.netease.laike.R.string.dbFullMessage;
    public static final int earlierText = com.netease.laike.R.string.earlierText;
    public static final int justNow = com.netease.laike.R.string.justNow;
    public static final int longDatePattern = com.netease.laike.R.string.longDatePattern;
    public static final int minutesAgoSuffix = com.netease.laike.R.string.minutesAgoSuffix;
    public static final int monthDayPattern = com.netease.laike.R.string.monthDayPattern;
    /**
     * The permission dialog title and its two button texts are separate resources, so a caller
     * building the dialog reads each one on its own.
     */
    public static final int permissionDialogNegative = com.netease.laike.R.string.permissionDialogNegative;
    public static final int permissionDialogPositive = com.netease.laike.R.string.permissionDialogPositive;
    public static final int permissionDialogTitle = com.netease.laike.R.string.permissionDialogTitle;
    public static final int shortDatePattern = com.netease.laike.R.string.shortDatePattern;
    /**
     * The status ids are plain string resources. Which one a list status view shows is decided by
     * whoever sets its text.
     */
    public static final int statusEmpty = com.netease.laike.R.string.statusEmpty;
    public static final int statusError = com.netease.laike.R.string.statusError;
    public static final int statusLoading = com.netease.laike.R.string.statusLoading;
    public static final int statusNoMore = com.netease.laike.R.string.statusNoMore;
    public static final int thisYearDatePattern = com.netease.laike.R.string.thisYearDatePattern;
    public static final int timePattern = com.netease.laike.R.string.timePattern;
    public static final int weekdayPattern = com.netease.laike.R.string.weekdayPattern;
    public static final int yearPattern = com.netease.laike.R.string.yearPattern;
    public static final int yesterdayPrefix = com.netease.laike.R.string.yesterdayPrefix;

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private MessageIds() {
    }
}
