/*
 * Holds one fixed integer constant that other code reads by name.
 */
package app.theme2;

public final class LayoutIds {
    public static final int LAYOUT_DIALOG           = 2130968847;
}
