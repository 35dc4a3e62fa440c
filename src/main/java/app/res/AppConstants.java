package app.res;

/**
 * Compile-time constants: callers inline these values, so a change needs them recompiled.
 */
public class AppConstants {

    public static final int FIRST_CODE = 3;
    public static final int SECOND_CODE = 10;
    public static final int THIRD_CODE = 33;
    public static final int FOURTH_CODE = 46;

    /**
     * The string resource holding the FileProvider authority declared in the manifest.
     */
    public static final int FILE_PROVIDER_AUTHORITY_RES_ID = com.netease.laike.R.string.file_provider_authorities;

}
