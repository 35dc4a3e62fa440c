/*
 * Holds two integer resource ids as compile-time constants.
 */
package app.res;

public final class ResIdString {

    public static final int STRING_FIRST = 0x7f12083e;

    public static final int STRING_SECOND = 0x7f120840;

}
