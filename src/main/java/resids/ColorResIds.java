/*
 * Holds three fixed integer color resource ids as compile-time constants.
 */
package resids;

public final class ColorResIds {
    public static final int colorResIdFirst = 2131100187;
    public static final int colorResIdSecond = 2131100218;
    public static final int colorResIdThird = 2131100313;
}
