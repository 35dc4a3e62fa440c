/*
 * Defines a Binder interface for passing IPC packs and serialized requests between processes, with
 * a Stub that receives transactions and a Proxy2 that sends them. A caller turns an IBinder into
 * an IpcServer with Stub.asInterface and gets either the local Stub itself or a Proxy2 around a
 * remote binder. Proxy2 writes the interface token, then each argument in a fixed order, and sends
 * a one-way transaction numbered 1 to 5. Stub.onTransact checks the token, reads the arguments
 * back in that same order and calls the matching abstract method, so both sides must keep the
 * codes and the argument order identical.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.netease.android.extension.eltezo.service.ipc.tx.ClientBinderWrapper;
import com.netease.android.extension.eltezo.service.ipc.tx.IPCPack;
import com.netease.android.extension.eltezo.service.ipc.tx.SKCSerial;

/**
 * Each method is one-way when called through Proxy2, so none returns a value and the caller does
 * not wait for the server to finish; a call on a local Stub runs directly instead.
 */
public interface IpcServer extends IInterface {
    /**
     * Transaction code 4. A null pack is sent as a 0 marker, and the callback travels as a strong
     * binder, which may be null.
     */
    void bindPack(IPCPack pack, Callback2 callback) throws RemoteException;

    /**
     * Transaction code 1. The serial and the wrapper each carry a 1 or 0 presence marker before
     * their data, and the detach callback's binder follows them.
     */
    void execute(SKCSerial serial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callback) throws RemoteException;

    /**
     * Transaction code 2, with exactly the same argument layout as execute, so only the code tells
     * the two apart on the receiving side.
     */
    void executeWithCallback(SKCSerial serial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callback) throws RemoteException;

    /**
     * Transaction code 3. The two strings come first, then the optional pack; no callback is sent.
     */
    void sendPack(String target, String channelId, IPCPack pack) throws RemoteException;

    /**
     * Transaction code 5, laid out like bindPack.
     */
    void unbindPack(IPCPack pack, Callback2 callback) throws RemoteException;

    /**
     * Server side: a subclass implements the five methods, and this class turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements IpcServer {
        /**
         * Returns null for a null binder. For a binder created in this process,
         * queryLocalInterface returns the Stub registered in its constructor, so calls go straight
         * to it without parceling; any other binder is wrapped in a new Proxy2.
         */
        public static IpcServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
            // The instanceof test also catches a local object registered under the same descriptor
            // that is not an IpcServer, and sends it through a proxy.
            if (localInterface == null || !(localInterface instanceof IpcServer)) {
                return new Proxy2(binder);
            }
            return (IpcServer) localInterface;
        }

        public Stub() {
            // Registering the descriptor is what lets asInterface find this object through
            // queryLocalInterface in the same process.
            attachInterface(this, "com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Both stay null when the incoming presence marker is 0, so the implementation
            // receives null for an omitted pack or wrapper.
            IPCPack pack = null;
            ClientBinderWrapper clientBinderWrapper = null;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // Interface descriptor query
                                if (code != IBinder.INTERFACE_TRANSACTION) {
                                    // Any other code goes to Binder's default handling, which
                                    // returns false for codes it does not recognise.
                                    return super.onTransact(code, data, reply, flags);
                                }
                                // Answers a descriptor query with the same string passed to
                                // attachInterface and writeInterfaceToken.
                                reply.writeString("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                                return true;
                            }
                            // enforceInterface reads the token the proxy wrote first and throws a
                            // SecurityException for a different descriptor, so the reads that
                            // follow start at the first real argument.
                            data.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                            // A marker of 0 means the sender had a null pack and no pack data
                            // follows.
                            if (data.readInt() != 0) {
                                pack = IPCPack.CREATOR.createFromParcel(data);
                            }
                            // The callback binder is read last, matching its position in
                            // Proxy2.unbindPack.
                            unbindPack(pack, Callback2.Stub.asInterface(data.readStrongBinder()));
                            return true;
                        }
                        data.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                        if (data.readInt() != 0) {
                            pack = IPCPack.CREATOR.createFromParcel(data);
                        }
                        // Same layout as code 5; only the method called differs.
                        bindPack(pack, Callback2.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    }
                    data.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    // The strings are read before the pack marker because Proxy2.sendPack writes
                    // them in that order; changing the order on either side would misread every
                    // field that follows.
                    String target = data.readString();
                    String channelId = data.readString();
                    if (data.readInt() != 0) {
                        pack = IPCPack.CREATOR.createFromParcel(data);
                    }
                    sendPack(target, channelId, pack);
                    return true;
                }
                data.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                // Serial, then the wrapper, each behind its own presence marker, then the detach
                // callback binder; this order matches Proxy2.executeWithCallback.
                SKCSerial serial = data.readInt() != 0 ? SKCSerial.CREATOR.createFromParcel(data) : null;
                if (data.readInt() != 0) {
                    clientBinderWrapper = ClientBinderWrapper.CREATOR.createFromParcel(data);
                }
                executeWithCallback(serial, clientBinderWrapper, IpcDetachCallback.Stub.asInterface(data.readStrongBinder()));
                return true;
            }
            // Code 1 reads the same layout as code 2 but calls execute.
            data.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
            SKCSerial serial = data.readInt() != 0 ? SKCSerial.CREATOR.createFromParcel(data) : null;
            if (data.readInt() != 0) {
                clientBinderWrapper = ClientBinderWrapper.CREATOR.createFromParcel(data);
            }
            execute(serial, clientBinderWrapper, IpcDetachCallback.Stub.asInterface(data.readStrongBinder()));
            return true;
        }

        /**
         * Client side that asInterface uses for binders not local to this process: each method
         * flattens its arguments into a Parcel and sends them to mRemote.
         */
        private static class Proxy2 implements IpcServer {
            /**
             * Static fallback read through Stub.getDefaultImpl; it stays null unless assigned.
             */
            public static IpcServer sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so writing this proxy into a Parcel sends the
                // original remote object rather than a new one.
                return this.mRemote;
            }

            @Override
            public void execute(SKCSerial serial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callback) throws RemoteException {
                // Parcel.obtain takes a pooled parcel, which the finally block hands back even if
                // a write or the transaction throws.
                Parcel data = Parcel.obtain();
                try {
                    // The token must come first because Stub.onTransact checks it with
                    // enforceInterface before reading any argument.
                    data.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    // Writes marker 1 followed by the serial's own data, or marker 0 alone. For
                    // example, a null serial and a non-null wrapper produce 0, then 1 and the
                    // wrapper data, then the callback binder.
                    if (serial != null) {
                        data.writeInt(1);
                        serial.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (clientBinderWrapper != null) {
                        data.writeInt(1);
                        clientBinderWrapper.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is still written, as a null binder, so the reader finds a
                    // binder slot at this position.
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // A one-way transact passes no reply parcel and does not wait. If transact
                    // returns false and a default implementation is set, the same call is repeated
                    // on that default; a true result or a missing default ends the call here.
                    if (this.mRemote.transact(1, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    // The original arguments go to the default implementation, not the parcel.
                    Stub.getDefaultImpl().execute(serial, clientBinderWrapper, callback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void executeWithCallback(SKCSerial serial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callback) throws RemoteException {
                // Identical to execute except for transaction code 2 and the fallback method
                // called.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (serial != null) {
                        data.writeInt(1);
                        serial.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (clientBinderWrapper != null) {
                        data.writeInt(1);
                        clientBinderWrapper.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // Code 2 is the one Stub.onTransact maps to executeWithCallback.
                    if (this.mRemote.transact(2, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().executeWithCallback(serial, clientBinderWrapper, callback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void sendPack(String target, String channelId, IPCPack pack) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Writes target and channelId ahead of the pack marker, matching the read
                    // order for code 3 in Stub.onTransact.
                    data.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    data.writeString(target);
                    data.writeString(channelId);
                    if (pack != null) {
                        data.writeInt(1);
                        pack.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same one-way send and default fallback as execute, using code 3.
                    if (this.mRemote.transact(3, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendPack(target, channelId, pack);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void bindPack(IPCPack pack, Callback2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    // Writes the pack marker and data, then the callback binder, the order
                    // Stub.onTransact reads for code 4.
                    if (pack != null) {
                        data.writeInt(1);
                        pack.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // Code 4 reaches bindPack on the server; the fallback rule is the same as in
                    // execute.
                    if (this.mRemote.transact(4, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().bindPack(pack, callback);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unbindPack(IPCPack pack, Callback2 callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // Mirror of bindPack using code 5, which Stub.onTransact routes to unbindPack.
                    data.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (pack != null) {
                        data.writeInt(1);
                        pack.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(5, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().unbindPack(pack, callback);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Static accessor for Proxy2.sDefaultImpl, which every proxy method consults after
         * transact returns false; it returns null until that field is set.
         */
        public static IpcServer getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
