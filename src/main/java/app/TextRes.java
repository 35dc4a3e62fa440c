package app;

/**
 * Fixed int ids inlined at compile time; update all readers on change.
 */
public final class TextRes {

    public static final int firstResId = 2131951626;

    public static final int secondResId = 2131952093;
}
