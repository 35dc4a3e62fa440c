// Stands in for the NetEase device id SDK's DeviceIdAdapter (com.netease.is.deviceid): the reads of
// the ids, answered as the NEDeviceID stand-in answers them (ANDROID_ID as the device id, the Wi-Fi
// MAC as the alternative id).
package com.netease.is.deviceid.provider.adapter;

import android.content.Context;

import com.netease.is.deviceid.NEDeviceID;
import com.netease.is.deviceid.provider.DeviceIdComponent;

public class DeviceIdAdapter implements DeviceIdComponent {

    private final Context context;

    public DeviceIdAdapter(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return NEDeviceID.getLocalID(context);
    }

    public String getAltDeviceId() {
        return NEDeviceID.getWifi(context);
    }
}
