// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Reads the id and its flag from the system id service's binder.
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.RemoteException;

public class IdInterfaceClient {
    private final IBinder remote;

    public IdInterfaceClient(IBinder remote) {
        this.remote = remote;
    }

    public String readId() throws RemoteException {
        return BinderCalls.callString(remote, IBinder.FIRST_CALL_TRANSACTION);
    }

    public boolean readFlag(boolean defaultFlag) throws RemoteException {
        return BinderCalls.callBoolean(remote, IBinder.FIRST_CALL_TRANSACTION + 1, defaultFlag);
    }
}
