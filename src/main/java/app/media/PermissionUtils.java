package app.media;

import android.content.Context;
import android.util.Log;

import permissions.PermissionHelper;

public class PermissionUtils {
    // Checks each permission directly and logs how PermissionHelper's result compares.
    public static boolean checkPermissions(Context context, String... strArr) {
        try {
            for (String str : strArr) {
                if (context.checkPermission(str, android.os.Process.myPid(), android.os.Process.myUid()) != 0) {
                    Log.e("PermissionCheck", "old = " + PermissionHelper.hasPermissions(context, strArr) + ", new is not work");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Log.e("PermissionCheck", "old = " + PermissionHelper.hasPermissions(context, strArr) + ", but new is work");
        return true;
    }
}
