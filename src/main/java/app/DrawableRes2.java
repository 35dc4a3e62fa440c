/*
 * Holds a single fixed int constant with no behavior.
 */
package app;

public final class DrawableRes2 {

    public static final int resId = 2131165350;
}
