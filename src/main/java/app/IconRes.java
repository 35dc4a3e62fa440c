/*
 * Holds a single fixed int constant with no behavior.
 */
package app;

public final class IconRes {

    public static final int resId = 2131230818;
}
