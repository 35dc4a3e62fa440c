package app.resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class EventName {

    public static final int googleServicesUnavailable = com.netease.laike.R.string.google_services_unavailable;

}
