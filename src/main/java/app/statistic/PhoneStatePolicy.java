/*
 * Overrides NightRateGate's check. It reports enabled outright when the app's own switch is off,
 * or when no device id is stored and the phone-state permission is missing. In every other case
 * the superclass decides.
 */
package app.statistic;

import androidx.core.content.PermissionChecker;

import app.AppContext;
import app.util4.DeviceInfoUtils;
import com.netease.cloudmusic.core.statistic.encrypt.NightRateGate;

public class PhoneStatePolicy extends NightRateGate {

    @Override
    public boolean isEnabled() {
        // 功能开关未开启
        if (!app.permission2.FeatureSwitch.isEnabled()) {
            return true;
        }

        boolean storedDeviceId = DeviceInfoUtils.hasStoredDeviceId();
        // A stored device id makes the permission irrelevant, so the superclass decides without
        // checking it.
        if (storedDeviceId) {
            return super.isEnabled();
        }

        // 未获取授权
        boolean permitted = PermissionChecker.checkSelfPermission(AppContext.getContext(), "android.permission.READ_PHONE_STATE") == PermissionChecker.PERMISSION_GRANTED;
        if (!permitted) {
            return true;
        }

        // This is reached only with no stored id and the permission granted.
        return super.isEnabled();
    }
}
