// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. The vendor token service: the token and whether collection is allowed.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {
    String getToken() throws RemoteException;

    boolean isCollect() throws RemoteException;

    final class Stub {
        public static class Proxy implements ServiceInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getToken() throws RemoteException {
                return BinderCalls.callString(remote, IBinder.FIRST_CALL_TRANSACTION);
            }

            @Override
            public boolean isCollect() throws RemoteException {
                return BinderCalls.callBoolean(remote, IBinder.FIRST_CALL_TRANSACTION + 1, false);
            }
        }
    }
}
