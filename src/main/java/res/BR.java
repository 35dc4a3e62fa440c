package res;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BR {

    public static final int _all = 0;
    public static final int checked = 8;
    public static final int clickHandler = 81;
    public static final int clickListener = 10;
    public static final int ignoreStatusBar = 89;
    public static final int last = 36;
    public static final int message = 92;
    public static final int text = 99;
    public static final int viewModel = 101;
    public static final int visible = 102;

}
