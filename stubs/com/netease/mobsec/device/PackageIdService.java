// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. A vendor id service that answers the id for a package name.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PackageIdService extends IInterface {
    String getId(String packageName) throws RemoteException;

    final class Holder {
        public static int code = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements PackageIdService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId(String packageName) throws RemoteException {
                return BinderCalls.callString(remote, code, packageName);
            }
        }
    }
}
