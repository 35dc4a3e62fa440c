/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: com/netease/play/nim/aidl/INimTransCallback.aidl
 */
package com.netease.play.nim.aidl;

/**
 * Callback the IM service process uses to hand results back to a bound client: request results
 * (NimTransObj), custom system notifications and revoke notifications. All three calls are oneway,
 * so the service never waits on a client.
 */
public interface INimTransCallback extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.netease.play.nim.aidl.INimTransCallback {
        /**
         * Interface token that each Proxy call writes first and the Stub checks; both sides must
         * hold the same string, or enforceInterface throws and the transaction is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.netease.play.nim.aidl.INimTransCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object as the local implementation under DESCRIPTOR, so asInterface
            // in the same process finds it through queryLocalInterface and calls it directly, with
            // no Parcel involved.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.netease.play.nim.aidl.INimTransCallback interface,
         * generating a proxy if needed.
         */
        public static com.netease.play.nim.aidl.INimTransCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // A binder from this process returns the Stub itself here; one from another process
            // returns null, and the code falls through to wrap it in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.netease.play.nim.aidl.INimTransCallback))) {
                return ((com.netease.play.nim.aidl.INimTransCallback) iin);
            }
            // Each call creates a new Proxy, which holds only the binder and no other state.
            return new com.netease.play.nim.aidl.INimTransCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // The three method codes are consecutive from FIRST_CALL_TRANSACTION, in the order
            // onTransObj, onNotification, onRevokeNotification.
            switch (code) {
                // Answers the framework's descriptor query by writing the token into the reply; no
                // enforceInterface check is made for it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onTransObj: {
                    // The token sits at the front of the Parcel, so it has to be read and checked
                    // before any argument.
                    data.enforceInterface(descriptor);
                    com.netease.play.nim.aidl.NimTransObj _arg0;
                    // A leading int tells whether an object follows: 0 means the caller passed
                    // null, any other value means the object was written after the marker, so the
                    // Parcel is read in the same order Proxy wrote it.
                    if ((0 != data.readInt())) {
                        _arg0 = com.netease.play.nim.aidl.NimTransObj.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Runs on a binder thread of this process; with a oneway caller nothing waits
                    // for it.
                    this.onTransObj(_arg0);
                    // true marks the code as handled; nothing is written to reply because the
                    // methods return nothing.
                    return true;
                }
                case TRANSACTION_onNotification: {
                    data.enforceInterface(descriptor);
                    com.netease.play.nim.aidl.NimNotification _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.netease.play.nim.aidl.NimNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onNotification(_arg0);
                    return true;
                }
                case TRANSACTION_onRevokeNotification: {
                    data.enforceInterface(descriptor);
                    com.netease.play.nim.aidl.NimRevokeMsgNotification _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.netease.play.nim.aidl.NimRevokeMsgNotification.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onRevokeNotification(_arg0);
                    return true;
                }
                default: {
                    // Any other code goes to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.netease.play.nim.aidl.INimTransCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onTransObj(com.netease.play.nim.aidl.NimTransObj obj) throws android.os.RemoteException {
                // Parcels come from a pool; the finally block returns this one even if writing or
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((obj != null)) {
                        // Marker 1 followed by the object's fields; the Stub reads the marker
                        // first to tell this apart from a null argument, marker 0.
                        _data.writeInt(1);
                        obj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply: transact returns once the data is queued, so
                    // the caller does not block on the client, and exceptions thrown in the
                    // receiver do not come back here.
                    mRemote.transact(Stub.TRANSACTION_onTransObj, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotification(com.netease.play.nim.aidl.NimNotification obj) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((obj != null)) {
                        _data.writeInt(1);
                        obj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onNotification, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRevokeNotification(com.netease.play.nim.aidl.NimRevokeMsgNotification obj) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((obj != null)) {
                        _data.writeInt(1);
                        obj.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onRevokeNotification, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Both sides must agree on these codes; inserting a method before another would shift the
         * later codes and route calls to the wrong case.
         */
        static final int TRANSACTION_onTransObj = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onNotification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onRevokeNotification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    /**
     * Not generated: a Stub whose three calls do nothing, so a listener overrides only the calls
     * it handles.
     */
    public static abstract class BaseSessionListener extends Stub {
        /**
         * Empty bodies: an unhandled callback is accepted and dropped, and an instance is still a
         * Binder that can be handed across processes.
         */
        @Override
        public void onTransObj(com.netease.play.nim.aidl.NimTransObj obj) throws android.os.RemoteException {
        }

        @Override
        public void onNotification(com.netease.play.nim.aidl.NimNotification obj) throws android.os.RemoteException {
        }

        @Override
        public void onRevokeNotification(com.netease.play.nim.aidl.NimRevokeMsgNotification obj) throws android.os.RemoteException {
        }
    }

    /** A request result; the request id tells which request it answers. */
    public void onTransObj(com.netease.play.nim.aidl.NimTransObj obj) throws android.os.RemoteException;

    /** A custom system notification. */
    public void onNotification(com.netease.play.nim.aidl.NimNotification obj) throws android.os.RemoteException;

    /** A message was revoked. */
    public void onRevokeNotification(com.netease.play.nim.aidl.NimRevokeMsgNotification obj) throws android.os.RemoteException;
}
