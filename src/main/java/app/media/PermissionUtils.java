/*
 * Reports whether the current process holds every given permission, and logs a second check made
 * through PermissionHelper for comparison.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import permissions.PermissionHelper;

public class PermissionUtils {
    // Checks each permission directly and logs how PermissionHelper's result compares.
    public static boolean checkPermissions(Context context, String... permissions) {
        try {
            for (String permission : permissions) {
                // A result of 0 is PERMISSION_GRANTED, so any other value means denied, and the
                // first denial ends the loop with false.
                if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
                    Log.e("PermissionCheck", "old = " + PermissionHelper.hasPermissions(context, permissions) + ", new is not work");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // An empty permission list skips the loop and arrives here, so it counts as granted.
        Log.e("PermissionCheck", "old = " + PermissionHelper.hasPermissions(context, permissions) + ", but new is work");
        return true;
    }
}
