// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. A vendor id service reached through its binder.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface StartedIdService extends IInterface {
    String getId() throws RemoteException;

    final class Holder {
        public static int code = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements StartedIdService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                return BinderCalls.callString(remote, code);
            }
        }
    }
}
