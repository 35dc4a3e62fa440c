/*
 * Holds two fixed int constants; nothing else reads or computes anything here.
 */
package app;

public final class ColorRes2 {

    public static final int firstResId = 2131099733;

    public static final int secondResId = 2131100161;
}
