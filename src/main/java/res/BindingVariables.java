package res;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BindingVariables {

    public static final int _all = 0;
    public static final int backClickListener = 78;
    public static final int checked = 8;
    public static final int clickListener = 10;
    public static final int settings = 60;
    public static final int closeClickListener = 82;
    public static final int copyClickListener = 84;
    public static final int enabled = 86;
    public static final int item = 33;
    public static final int listener = 38;
    public static final int meta = 41;
    public static final int showInput = 96;
    public static final int submitClickListener = 98;
    public static final int title = 67;
    public static final int user = 72;
    public static final int viewModel = 101;

    public static final int gift = 26;
}
