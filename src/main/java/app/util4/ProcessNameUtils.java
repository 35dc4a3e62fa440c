/*
 * Returns the current process name from AppUtils, or "unknown" when that name is null or empty.
 */
package app.util4;

import android.text.TextUtils;

public final class ProcessNameUtils {
    public static String getProcessName() {
        String processName = AppUtils.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        return "unknown";
    }
}
