/*
 * Defines a Binder interface with one call, invoke, which ships a Truck to another process and
 * reads it back with whatever the callee wrote into it. Stub is the receiving side. asInterface
 * returns the local object when the binder lives in this process, and otherwise wraps the binder
 * in Proxy, which marshals the call. Proxy writes the interface token, a presence flag and the
 * Truck, sends code 1, then reads any exception and refills the same Truck from the reply.
 * Stub.onTransact reads those fields in the same order. A process-wide default implementation can
 * be set once and is used when transact returns false.
 */
package com.netease.cloudmusic.core.interprocess.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.netease.cloudmusic.core.interprocess.bean.Truck;

public interface Invoker extends IInterface {
    public static abstract class Stub extends Binder implements Invoker {
        private static final String DESCRIPTOR = "com.netease.cloudmusic.core.interprocess.remote.Invoker";
        /**
         * Transaction code for invoke; Proxy and onTransact both use the literal 1, so all three
         * must stay equal.
         */
        static final int TRANSACTION_invoke = 1;

        private static class Proxy implements Invoker {
            /**
             * Fallback implementation shared by every Proxy, set at most once through
             * Stub.setDefaultImpl.
             */
            public static Invoker sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.netease.cloudmusic.core.interprocess.remote.Invoker";
            }

            public void invoke(Truck truck) throws RemoteException {
                Truck request = truck;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.cloudmusic.core.interprocess.remote.Invoker");
                    // The int written before the Truck tells the reader whether one follows: 1
                    // means present and 0 means null, matching the check in onTransact.
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returning false means the remote side did not handle the code; the
                    // call then goes to the default implementation if one is set, and the reply is
                    // not read.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().invoke(request);
                        return;
                    }
                    // readException throws here if the remote side recorded an exception instead
                    // of writing the no-exception marker.
                    reply.readException();
                    // The callee sends the Truck back, so its changes are copied into the caller's
                    // own object in place.
                    if (reply.readInt() != 0 ) {
                        request.readFromParcel(reply);
                    }
                } finally {
                    // Parcels are returned to the pool in finally, so they are released even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.netease.cloudmusic.core.interprocess.remote.Invoker");
        }

        public static Invoker asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.netease.cloudmusic.core.interprocess.remote.Invoker");
            // A null or foreign local interface means the binder belongs to another process, so
            // calls must be marshalled through Proxy.
            if (localInterface == null || !(localInterface instanceof Invoker)) {
                return new Proxy(iBinder);
            }
            return (Invoker) localInterface;
        }

        public static Invoker getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(Invoker invoker) {
            // Only the first non-null implementation is kept; later calls return false and leave
            // it in place.
            if (Proxy.sDefaultImpl != null || invoker == null) {
                return false;
            }
            Proxy.sDefaultImpl = invoker;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // This other code is answered with the descriptor string alone; every remaining
                // code falls back to Binder's own handling.
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.netease.cloudmusic.core.interprocess.remote.Invoker");
                return true;
            }
            // enforceInterface checks the token that Proxy writes first, so data meant for another
            // interface is refused before any field is read.
            data.enforceInterface("com.netease.cloudmusic.core.interprocess.remote.Invoker");
            Truck truck;
            if (data.readInt() != 0) {
                truck = Truck.CREATOR.createFromParcel(data);
            } else {
                truck = null;
            }
            // invoke may change the Truck; it is then written back after the no-exception marker,
            // in the order Proxy reads it.
            invoke(truck);
            reply.writeNoException();
            if (truck != null) {
                reply.writeInt(1);
                truck.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    void invoke(Truck truck) throws RemoteException;

    /**
     * Has no binder and ignores every call; usable as a do-nothing implementation.
     */
    public static class Default implements Invoker {
        public IBinder asBinder() {
            return null;
        }

        public void invoke(Truck truck) throws RemoteException {
        }
    }
}
