/*
 * Bound service whose onBind returns its single server stub, so every client bound to this
 * instance shares one client registry.
 */
package org.chromium.wow.extension.usage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WowIPCService extends Service {
    private final WowIPCServer.Stub serverStub = new WowIPCServerImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return serverStub;
    }
}
