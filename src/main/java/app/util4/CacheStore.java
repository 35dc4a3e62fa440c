package app.util4;

import android.os.Build;

import java.io.File;

/**
 * Device facts worked out once per process and kept for later calls.
 */
public class CacheStore {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static volatile Boolean rooted;

    /**
     * True when the system is a test-keys build or an su binary (or Superuser) is installed.
     */
    public static boolean isRooted() {
        Boolean value = rooted;
        if (value == null) {
            boolean found = Build.TAGS != null && Build.TAGS.contains("test-keys");
            for (int i = 0; !found && i < SU_PATHS.length; i++) {
                found = new File(SU_PATHS[i]).exists();
            }
            value = found;
            rooted = value;
        }
        return value;
    }
}
