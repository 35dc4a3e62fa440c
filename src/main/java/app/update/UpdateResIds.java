/*
 * Holds the string resource id that getNotificationText formats.
 */
package app.update;

public final class UpdateResIds {
    public static final int TEXT_FORMAT_RES = 2131887876;
}
