// Stands in for the NetEase device id SDK (com.netease.is.deviceid): the two reads the app makes,
// answered from the Android framework (ANDROID_ID as the local id, the Wi-Fi MAC the system hands
// out, which is the fixed 02:00:00:00:00:00 on current Android or null without Wi-Fi).
package com.netease.is.deviceid;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public final class NEDeviceID {

    private NEDeviceID() {
    }

    public static String getLocalID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getWifi(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Throwable t) {
            return null;
        }
    }
}
