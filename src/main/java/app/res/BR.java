package app.res;

/**
 * Data binding variable ids, the same numbers as the app's binding mapper gives these names
 * ("_all", a change of the whole object, is 0). Compile-time constants, inlined into callers.
 */
public final class BR {

    public static final int _all = 0;
    public static final int clickListener = 10;
    public static final int content = 15;
    public static final int expanded = 87;
    public static final int inviteClickListener = 90;
    public static final int itemClickListener = 91;
    public static final int message = 92;
    public static final int meta = 41;
    public static final int onClickListener = 93;
    public static final int profile = 52;
    public static final int styledText = 97;
    public static final int title = 67;
    public static final int translateListener = 68;
    public static final int viewModel = 101;
    public static final int voiceItem = 103;
    public static final int listener = 38;
    public static final int pendantMeta = 104;
    public static final int userInfo = 74;

}
