// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Queries the vendor token service in the background so that the values it keeps in the global
// settings are refreshed for the next read.
package com.netease.mobsec.device;

import android.content.Context;

public class SettingsSyncTask implements Runnable {
    private final Context context;

    public SettingsSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ServiceConnector.queryService(context);
    }
}
