/*
 * Binder interface the service exposes: a client registers or unregisters a
 * WowClientBinderWrapper, and any caller can send a type and packet pair to the foreground client,
 * to background clients or to all of them. Stub receives calls in onTransact, checks the interface
 * token, reads the arguments in the order the caller wrote them, calls the abstract method a
 * subclass supplies and writes any result to the reply. Each transaction code must match the
 * number the calling side uses for the same method.
 */
package org.chromium.wow.extension.usage;

/**
 * 服务端通信接口
 */
public interface WowIPCServer extends android.os.IInterface {

    boolean sendToForeground(String type, String packet) throws android.os.RemoteException;

    void registerClient(WowClientBinderWrapper clientBinder) throws android.os.RemoteException;

    boolean sendToAll(String type, String packet) throws android.os.RemoteException;

    boolean sendToBackground(String type, String packet) throws android.os.RemoteException;

    void unregisterClient(WowClientBinderWrapper clientBinder) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements WowIPCServer {

        private static final String DESCRIPTOR = "org.chromium.wow.extension.usage.WowIPCServer";

        public Stub() {
            // attachInterface lets queryLocalInterface on this binder return this object, so
            // callers in the same process call methods directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws
                android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendToForeground: {
                    // enforceInterface checks the token the caller wrote first and throws
                    // SecurityException if it names a different interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.sendToForeground(_arg0, _arg1);
                    // The exception header goes before the result, because the caller reads it
                    // first; the boolean travels as int 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    WowClientBinderWrapper _arg0;
                    // A Parcelable argument is preceded by an int marker: 0 means null, anything
                    // else means the wrapper follows in key, binder, foreground order.
                    if ((0 != data.readInt())) {
                        _arg0 = WowClientBinderWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Nothing is written to the reply for this void call.
                    this.registerClient(_arg0);
                    return true;
                }
                case TRANSACTION_sendToAll: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.sendToAll(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_sendToBackground: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.sendToBackground(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_unregisterClient: {
                    data.enforceInterface(DESCRIPTOR);
                    WowClientBinderWrapper _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = WowClientBinderWrapper.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.unregisterClient(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed here fall through to Binder's base handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: registerClient 0, unregisterClient 1,
         * sendToAll 2, sendToForeground 3, sendToBackground 4; a caller sending
         * FIRST_CALL_TRANSACTION + 2, for example, reaches sendToAll.
         */
        static final int TRANSACTION_sendToForeground = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendToAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_sendToBackground = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
