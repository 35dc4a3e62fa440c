package events;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class EventName {

    public static final int BASE_URL = com.netease.laike.R.string.base_url;
}
