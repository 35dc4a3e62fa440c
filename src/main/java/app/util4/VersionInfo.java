/*
 * Reads the app's version code and name from the package manager and caches them in static fields.
 * It also appends the build-config token to make full and shortened version strings, or parses
 * that token as a build number.
 */
package app.util4;

import android.content.Context;

import app.Config2;

public class VersionInfo {
    /**
     * -1 marks "not loaded"; a failed lookup returns 0 without caching, so the next call retries.
     */
    private static int versionCodeCache = -1;
    /**
     * A null package version name is stored as null, so it is looked up again on each call.
     */
    private static String versionNameCache;

    public static int getVersionCode(Context context) {
        int cached = versionCodeCache;
        if (cached != -1) {
            return cached;
        }
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionCodeCache = versionCode;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        String cached = versionNameCache;
        if (cached != null) {
            return cached;
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionNameCache = versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFullVersion(Context context) {
        return getVersionName(context) + "." + Config2.token;
    }

    /**
     * Only the last six characters of a token longer than six are kept. For example, token
     * "abcdefgh" gives the name plus ".cdefgh". Shorter or null tokens fall back to the full form.
     */
    public static String getShortVersion(Context context) {
        String token = Config2.token;
        if (token != null && token.length() > 6) {
            return getVersionName(context) + "." + Config2.token.substring(Config2.token.length() - 6);
        }
        return getFullVersion(context);
    }

    /**
     * A token that is not a valid long, including null, gives 0. The context is not used.
     */
    public static long getBuildNumber(Context context) {
        try {
            return Long.parseLong(Config2.token);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
