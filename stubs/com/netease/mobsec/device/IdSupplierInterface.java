// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. A vendor id supplier that answers for a package and its signature digest.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IdSupplierInterface extends IInterface {
    String getDeviceIdentifier(String packageName, String digest, String type) throws RemoteException;

    final class Stub {
        public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION;

        public static class Proxy implements IdSupplierInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getDeviceIdentifier(String packageName, String digest, String type) throws RemoteException {
                return BinderCalls.callString(remote, TRANSACTION_CODE, packageName, digest, type);
            }
        }
    }
}
