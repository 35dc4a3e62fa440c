// Stands in for the NetEase device id SDK's DeviceIdRegistry (com.netease.is.deviceid): one per
// process, handing out the SDK's parts by number; 5 is the DeviceIdAdapter, other numbers have
// no part here and give null.
package com.netease.is.deviceid.provider;

import android.content.Context;

import com.netease.is.deviceid.provider.adapter.DeviceIdAdapter;

public final class DeviceIdRegistry {

    public static final int COMPONENT_ADAPTER = 5;

    private static volatile DeviceIdRegistry instance;

    private final Context appContext;
    private DeviceIdAdapter adapter;

    private DeviceIdRegistry(Context appContext) {
        this.appContext = appContext;
    }

    public static DeviceIdRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdRegistry.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new DeviceIdRegistry(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public synchronized DeviceIdComponent getComponent(int component) {
        if (component != COMPONENT_ADAPTER) {
            return null;
        }
        if (adapter == null) {
            adapter = new DeviceIdAdapter(appContext);
        }
        return adapter;
    }
}
