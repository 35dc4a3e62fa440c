/*
 * Holds one fixed integer constant that other code reads by name.
 */
package app.bi;

public final class ContentLayoutIds {
    public static final int DIALOG_LAYOUT           = 2131361823;
}
