/*
 * Holds three fixed integer constants that other code reads by name.
 */
package app.theme2;

public final class AttrIds {
    public static final int ATTR_WIDTH_PHONE    = 2130772035;
    public static final int ATTR_WIDTH_TABLET   = 2130772036;
    public static final int ATTR_WIDTH_RATIO    = 2130772037;
}
