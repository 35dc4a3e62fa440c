package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Facts about the installed apk that the update flow compares and names its downloads with.
 */
public final class ApkUtils {

    private ApkUtils() {
    }

    /**
     * The name usable in a file name: the given name, or the app's label when it is empty, with
     * every character other than letters, digits, '.', '_' and '-' replaced by '_'.
     */
    public static String getSafeName(String name, Context context) {
        String base = name;
        if (TextUtils.isEmpty(base)) {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            base = label == null ? context.getPackageName() : label.toString();
        }
        return base.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
