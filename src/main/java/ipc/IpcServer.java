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
 * Binder interface for an IPC server. Every proxy call is sent one-way, so callers get no return
 * value and no remote exception back.
 */
public interface IpcServer extends IInterface {
    void bindPack(IPCPack pack, Callback2 callback) throws RemoteException;

    void execute(SKCSerial sKCSerial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callBack) throws RemoteException;

    void executeWithCallback(SKCSerial sKCSerial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback callBack) throws RemoteException;

    void sendPack(String str, String str2, IPCPack iPCPack) throws RemoteException;

    void unbindPack(IPCPack pack, Callback2 callback) throws RemoteException;

    abstract class Stub extends Binder implements IpcServer {
        /**
         * Returns null for a null binder. Returns the local object when the binder lives in this
         * process and carries this descriptor, which skips parceling. Otherwise wraps the binder
         * in a Proxy2.
         */
        public static IpcServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IpcServer)) {
                return new Proxy2(iBinder);
            }
            return (IpcServer) queryLocalInterface;
        }

        public Stub() {
            // This descriptor is what asInterface matches and what callers write as their
            // interface token. The string must stay identical in every place it appears.
            attachInterface(this, "com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            IPCPack iPCPack = null;
            ClientBinderWrapper clientBinderWrapper = null;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                // Interface descriptor query
                                if (i != 1598968902) {
                                    return super.onTransact(i, parcel, parcel2, i2);
                                }
                                parcel2.writeString("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                                return true;
                            }
                            // enforceInterface rejects a parcel whose token is not this
                            // descriptor.
                            parcel.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                            // An int marker precedes each parcelable: 0 means null was sent, and
                            // any other value means the object follows.
                            if (parcel.readInt() != 0) {
                                iPCPack = IPCPack.CREATOR.createFromParcel(parcel);
                            }
                            unbindPack(iPCPack, Callback2.Stub.asInterface(parcel.readStrongBinder()));
                            return true;
                        }
                        parcel.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                        if (parcel.readInt() != 0) {
                            iPCPack = IPCPack.CREATOR.createFromParcel(parcel);
                        }
                        bindPack(iPCPack, Callback2.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    }
                    parcel.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    // Both strings are read before the pack marker, matching the order sendPack
                    // writes them.
                    String readString = parcel.readString();
                    String readString2 = parcel.readString();
                    if (parcel.readInt() != 0) {
                        iPCPack = IPCPack.CREATOR.createFromParcel(parcel);
                    }
                    sendPack(readString, readString2, iPCPack);
                    return true;
                }
                parcel.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                // The serial is read before the wrapper, and the callback binder comes last.
                SKCSerial createFromParcel = parcel.readInt() != 0 ? SKCSerial.CREATOR.createFromParcel(parcel) : null;
                if (parcel.readInt() != 0) {
                    clientBinderWrapper = ClientBinderWrapper.CREATOR.createFromParcel(parcel);
                }
                executeWithCallback(createFromParcel, clientBinderWrapper, IpcDetachCallback.Stub.asInterface(parcel.readStrongBinder()));
                return true;
            }
            parcel.enforceInterface("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
            SKCSerial createFromParcel2 = parcel.readInt() != 0 ? SKCSerial.CREATOR.createFromParcel(parcel) : null;
            if (parcel.readInt() != 0) {
                clientBinderWrapper = ClientBinderWrapper.CREATOR.createFromParcel(parcel);
            }
            execute(createFromParcel2, clientBinderWrapper, IpcDetachCallback.Stub.asInterface(parcel.readStrongBinder()));
            return true;
        }

        /**
         * Client-side stub that marshals each call into a pooled parcel and sends it to mRemote.
         */
        private static class Proxy2 implements IpcServer {
            /**
             * Fallback for codes the remote does not handle; null means there is no fallback.
             */
            public static IpcServer sDefaultImpl;
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so passing the proxy on sends
                // the original binder.
                return this.mRemote;
            }

            @Override
            public void execute(SKCSerial sKCSerial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback ipcDetachCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    // The token must come first, because onTransact checks it before reading
                    // anything else.
                    obtain.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (sKCSerial != null) {
                        obtain.writeInt(1);
                        sKCSerial.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (clientBinderWrapper != null) {
                        obtain.writeInt(1);
                        clientBinderWrapper.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A null callback is written as a null binder.
                    IBinder iBinder = null;
                    if (ipcDetachCallback != null) {
                        iBinder = ipcDetachCallback.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is passed and the call does not
                    // wait. If transact reports the code unhandled and a default implementation
                    // exists, the same call is repeated on it.
                    if (this.mRemote.transact(1, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().execute(sKCSerial, clientBinderWrapper, ipcDetachCallback);
                } finally {
                    // Recycle the pooled parcel even when writing or the fallback throws.
                    obtain.recycle();
                }
            }

            @Override
            public void executeWithCallback(SKCSerial sKCSerial, ClientBinderWrapper clientBinderWrapper, IpcDetachCallback ipcDetachCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (sKCSerial != null) {
                        obtain.writeInt(1);
                        sKCSerial.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (clientBinderWrapper != null) {
                        obtain.writeInt(1);
                        clientBinderWrapper.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    IBinder iBinder = null;
                    if (ipcDetachCallback != null) {
                        iBinder = ipcDetachCallback.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Same layout as execute, sent as code 2.
                    if (this.mRemote.transact(2, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().executeWithCallback(sKCSerial, clientBinderWrapper, ipcDetachCallback);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void sendPack(String str, String str2, IPCPack iPCPack) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    // Both strings are written before the pack, the order onTransact reads them
                    // for code 3.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (iPCPack != null) {
                        obtain.writeInt(1);
                        iPCPack.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(3, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().sendPack(str, str2, iPCPack);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void bindPack(IPCPack iPCPack, Callback2 callback2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (iPCPack != null) {
                        obtain.writeInt(1);
                        iPCPack.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    IBinder iBinder = null;
                    if (callback2 != null) {
                        iBinder = callback2.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Code 4: pack marker, optional pack, then callback binder.
                    if (this.mRemote.transact(4, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().bindPack(iPCPack, callback2);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void unbindPack(IPCPack iPCPack, Callback2 callback2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.netease.android.extension.eltezo.service.ipc.tx.IPCServer");
                    if (iPCPack != null) {
                        obtain.writeInt(1);
                        iPCPack.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    IBinder iBinder = null;
                    if (callback2 != null) {
                        iBinder = callback2.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Code 5, with the same layout as bindPack.
                    if (this.mRemote.transact(5, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().unbindPack(iPCPack, callback2);
                } finally {
                    obtain.recycle();
                }
            }
        }

        /**
         * Shared by all proxies, and null unless sDefaultImpl has been assigned.
         */
        public static IpcServer getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }
    }
}
