/*
 * Answers a FeatureSwitch query using the app's own switch, whether a device id is stored, and the
 * phone-state permission.
 */
package app.statistic;

import androidx.core.content.PermissionChecker;

import app.AppContext;
import app.util4.DeviceInfoUtils;
import com.netease.cloudmusic.core.statistic.FeatureSwitch;

public class PhoneStateCheck implements FeatureSwitch {
    @Override
    public boolean isEnabled() {
        // With the app's own switch off, this always reports enabled and skips both checks below.
        if (!app.permission2.FeatureSwitch.isEnabled()) {
            return true;
        }

        boolean storedDeviceId = DeviceInfoUtils.hasStoredDeviceId();
        // Otherwise this is enabled only when no device id is stored and READ_PHONE_STATE is not
        // granted; a stored id or a granted permission gives false.
        return !storedDeviceId && PermissionChecker.checkSelfPermission(
                AppContext.getContext(), "android.permission.READ_PHONE_STATE") != PermissionChecker.PERMISSION_GRANTED;
    }
}
