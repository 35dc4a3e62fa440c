package app.res;

/**
 * Compile-time constants: callers inline these values, so a change needs them recompiled.
 */
public class AppConstants {

    public static final int FIRST_CODE = 3;
    public static final int SECOND_CODE = 10;
    public static final int THIRD_CODE = 33;
    public static final int FOURTH_CODE = 46;

}
