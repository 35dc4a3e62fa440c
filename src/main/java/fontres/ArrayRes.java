package fontres;

/**
 * Array resource ids of the font resources, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class ArrayRes {

    // Certificates of the Google Play services font provider
    public static final int fontCerts = com.netease.laike.R.array.com_google_android_gms_fonts_certs;

}
