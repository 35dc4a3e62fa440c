package listener;

/**
 * Three fixed int constants; the second shares its value with ColorRes2.firstResId.
 */
public final class ThemeRes {

    public static final int firstResId = 2131099726;

    public static final int secondResId = 2131099733;

    public static final int thirdResId = 2131100318;
}
