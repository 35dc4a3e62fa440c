/*
 * Client-side binder proxy that makes two blocking remote calls: transaction 1 returns a string,
 * and transaction 2 sends a boolean as an int and returns a boolean. Each call writes the
 * interface token, transacts, rethrows any remote exception through readException, and recycles
 * both parcels in finally.
 */
package com.netease.mobsec.device;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements IInterface {
    public final IBinder binder;

    public ServiceProxy(IBinder iBinder) {
        binder = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public String getVersion() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            String DESCRIPTOR = DeviceIdHelper.decodeStringL(new char[]{}, "");
            _data.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 make this a two-way call that waits for the reply.
            binder.transact(1, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public boolean setEnabled(boolean enabled) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DeviceIdHelper.decodeStringL(new char[]{}, ""));
            // The boolean travels as 1 or 0, and any non-zero int in the reply reads back as true.
            _data.writeInt(enabled ? 1 : 0);
            binder.transact(2, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
