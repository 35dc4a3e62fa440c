package app.res;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BindingAttrs {

    public static final int _all = 0;
    public static final int clickListener = 10;
    public static final int content = 15;
    public static final int enabled = 86;
    public static final int foldMeta = 88;
    public static final int message = 92;
    public static final int profile = 52;
    public static final int selected = 55;

}
