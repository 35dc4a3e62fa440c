// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. The open advertising id service reached through its binder.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOaidInterface extends IInterface {
    String getOaid() throws RemoteException;

    final class Stub {
        public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements IOaidInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                return BinderCalls.callString(remote, TRANSACTION_CODE);
            }
        }
    }
}
