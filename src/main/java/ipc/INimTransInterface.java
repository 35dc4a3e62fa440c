/*
 * Written in the form the AIDL compiler generates for INimTransInterface.aidl.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.netease.play.nim.aidl.INimTransCallback;
import com.netease.play.nim.aidl.NimTransObj;

/**
 * The IM service's interface as a client process sees it: login and logout per process, message
 * sending, contact and history queries, chat rooms, and method calls by name (run, runTwoWay).
 * NimManager implements it in the process that owns the IM SDK; other processes reach it through
 * NimTransService2. NimTransObj arguments travel one way (in): results of the blocked queries reach
 * callers in the same process only, other processes get them through their callback.
 */
public interface INimTransInterface extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class NimTransStubBase extends Binder implements INimTransInterface {
        /**
         * Interface token: the proxy writes it at the head of every request, enforceInterface
         * checks it, and attachInterface and queryLocalInterface key on it, so all of them must
         * see the same string.
         */
        private static final String DESCRIPTOR = "ipc.INimTransInterface";

        /**
         * Transaction codes run without gaps from FIRST_CALL_TRANSACTION (1), so login is 1 and
         * sendPrivateMessage is 26. The stub's range check relies on this order, and proxy and
         * stub pick the method only by this number, so both sides must number the methods
         * identically.
         */
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_autoLogin = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_handleMessages = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_queryMessageListByUuidBlocked = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearAllUnreadCount = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clearChattingHistory = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clearUnreadCount = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_deleteContact = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_deleteMsg = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_enterChatRoom = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_exitChatRoom = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAccId = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCurrentRoomId = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getTotalUnreadCount = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_inChatRoom = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_pullMessageListBlocked = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_pullMessageListExTime = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_queryRecentContacts = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_queryRecentContactsBlocked = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_querySpecificContact = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_run = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_runTwoWay = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_sendChatRoomMessage = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_sendMessageReceipt = IBinder.FIRST_CALL_TRANSACTION + 24;
        /**
         * The highest code and the upper bound of onTransact's range check; a code added after it
         * needs that bound moved too.
         */
        static final int TRANSACTION_sendPrivateMessage = IBinder.FIRST_CALL_TRANSACTION + 25;

        /** Construct the stub at attach it to the interface. */
        public NimTransStubBase() {
            // Registering this object under DESCRIPTOR lets asInterface, called in the same
            // process, return the stub itself instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ipc.INimTransInterface interface, generating a proxy if
         * needed.
         */
        public static INimTransInterface asInterface(IBinder obj) {
            // A null binder gives a null interface, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            // In the process that holds the stub, queryLocalInterface returns it, and calls become
            // plain Java calls with no parceling, so the NimTransObj a caller passes is the very
            // object the implementation receives.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INimTransInterface) {
                return (INimTransInterface) iin;
            }
            // Any other binder belongs to another process and is wrapped in a Proxy that marshals
            // each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Mirrors Proxy.writeObj: a leading int of 0 stands for null, and any other value is
         * followed by the parcelled object.
         */
        private static NimTransObj readObj(Parcel data) {
            return data.readInt() != 0 ? NimTransObj.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers a descriptor query with DESCRIPTOR and returns before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's own handling and are never
            // checked against the token.
            if (code < TRANSACTION_login || code > TRANSACTION_sendPrivateMessage) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token the proxy wrote first. It has to come before any argument
            // read, because the arguments follow the token in the parcel, and a mismatch throws
            // instead of dispatching.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_login: {
                    // Arguments are read in exactly the order Proxy.login wrote them: type,
                    // processId, then the callback binder; reading in another order would take one
                    // value for another.
                    int type = data.readInt();
                    int processId = data.readInt();
                    // A null binder written by the proxy turns into a null callback here.
                    this.login(type, processId, INimTransCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_autoLogin: {
                    int type = data.readInt();
                    int processId = data.readInt();
                    this.autoLogin(type, processId, INimTransCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_logout:
                    this.logout(data.readInt());
                    break;
                // Most cases read a single NimTransObj, possibly null, and break to the shared
                // writeNoException after the switch.
                case TRANSACTION_handleMessages:
                    this.handleMessages(readObj(data));
                    break;
                case TRANSACTION_queryMessageListByUuidBlocked:
                    this.queryMessageListByUuidBlocked(readObj(data));
                    break;
                case TRANSACTION_clearAllUnreadCount:
                    this.clearAllUnreadCount();
                    break;
                case TRANSACTION_clearChattingHistory:
                    this.clearChattingHistory(readObj(data));
                    break;
                case TRANSACTION_clearUnreadCount:
                    this.clearUnreadCount(readObj(data));
                    break;
                case TRANSACTION_deleteContact:
                    this.deleteContact(readObj(data));
                    break;
                case TRANSACTION_deleteMsg:
                    this.deleteMsg(readObj(data));
                    break;
                case TRANSACTION_enterChatRoom:
                    this.enterChatRoom(readObj(data));
                    break;
                case TRANSACTION_exitChatRoom:
                    this.exitChatRoom(data.readString());
                    break;
                // Calls with a return value write the no-exception header and the result
                // themselves and return at once, so they skip the shared writeNoException after
                // the switch and the header is not written twice.
                case TRANSACTION_getAccId: {
                    String result = this.getAccId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getCurrentRoomId: {
                    String result = this.getCurrentRoomId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getTotalUnreadCount: {
                    int result = this.getTotalUnreadCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_inChatRoom: {
                    boolean result = this.inChatRoom(data.readString());
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the proxy reads any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_pullMessageListBlocked:
                    this.pullMessageListBlocked(readObj(data));
                    break;
                // Four values in the proxy's write order: the optional object, the time as a long,
                // queryOld as an int flag, and the limit.
                case TRANSACTION_pullMessageListExTime: {
                    NimTransObj obj = readObj(data);
                    long time = data.readLong();
                    boolean queryOld = data.readInt() != 0;
                    int limit = data.readInt();
                    this.pullMessageListExTime(obj, time, queryOld, limit);
                    break;
                }
                case TRANSACTION_queryRecentContacts:
                    this.queryRecentContacts(readObj(data));
                    break;
                case TRANSACTION_queryRecentContactsBlocked:
                    this.queryRecentContactsBlocked(readObj(data));
                    break;
                case TRANSACTION_querySpecificContact:
                    this.querySpecificContact(readObj(data));
                    break;
                // The object is read before the callback binder, matching Proxy.run.
                case TRANSACTION_run: {
                    NimTransObj obj = readObj(data);
                    this.run(obj, INimTransCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                }
                case TRANSACTION_runTwoWay:
                    this.runTwoWay(readObj(data));
                    break;
                case TRANSACTION_sendChatRoomMessage:
                    this.sendChatRoomMessage(readObj(data));
                    break;
                case TRANSACTION_sendMessageReceipt:
                    this.sendMessageReceipt(readObj(data));
                    break;
                case TRANSACTION_sendPrivateMessage:
                    this.sendPrivateMessage(readObj(data));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Every void call still answers with a no-exception header, because the proxy's
            // readException consumes one from each reply.
            reply.writeNoException();
            return true;
        }

        /**
         * Client side in another process: every method parcels its arguments in the order
         * onTransact reads them and sends them with flags 0, so the calling thread waits until the
         * remote method returns.
         */
        private static class Proxy implements INimTransInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // The remote binder itself, so asBinder on the proxy identifies the same service
                // as the stub does.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /** Writes the request with writer, runs the transaction and returns the checked reply. */
            private Parcel call(int code, Writer writer) throws RemoteException {
                // Both parcels come from Parcel's pool. Data is always recycled in finally, while
                // a reply that is returned belongs to the caller, who must recycle it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, since the stub's enforceInterface reads it before any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(data);
                    // Flags 0 makes this a two-way call that blocks until onTransact has finished.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, or consumes the
                    // no-exception header so that the result, if any, is the next thing read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * For calls without a result the reply holds nothing past the header, so it is
             * recycled straight away.
             */
            private void callVoid(int code, Writer writer) throws RemoteException {
                call(code, writer).recycle();
            }

            /**
             * Writes a presence flag, 1 followed by the object or 0 alone for null, which readObj
             * on the stub side undoes; for example, handleMessages(null) sends just the token and
             * a 0.
             */
            private static void writeObj(Parcel data, NimTransObj obj) {
                if (obj != null) {
                    data.writeInt(1);
                    obj.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * A null callback is sent as a null binder, which the stub turns back into a null
             * callback.
             */
            private static IBinder binderOf(INimTransCallback callback) {
                return callback != null ? callback.asBinder() : null;
            }

            @Override
            public void login(int type, int processId, INimTransCallback callback) throws RemoteException {
                // The write order type, processId, callback binder is the order the stub's login
                // case reads.
                callVoid(NimTransStubBase.TRANSACTION_login, d -> {
                    d.writeInt(type);
                    d.writeInt(processId);
                    d.writeStrongBinder(binderOf(callback));
                });
            }

            @Override
            public void autoLogin(int type, int processId, INimTransCallback callback) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_autoLogin, d -> {
                    d.writeInt(type);
                    d.writeInt(processId);
                    d.writeStrongBinder(binderOf(callback));
                });
            }

            @Override
            public void logout(int processId) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_logout, d -> d.writeInt(processId));
            }

            @Override
            public void handleMessages(NimTransObj messages) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_handleMessages, d -> writeObj(d, messages));
            }

            @Override
            public void queryMessageListByUuidBlocked(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_queryMessageListByUuidBlocked, d -> writeObj(d, obj));
            }

            @Override
            public void clearAllUnreadCount() throws RemoteException {
                // No arguments: the request holds only the interface token.
                callVoid(NimTransStubBase.TRANSACTION_clearAllUnreadCount, d -> { });
            }

            @Override
            public void clearChattingHistory(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_clearChattingHistory, d -> writeObj(d, obj));
            }

            @Override
            public void clearUnreadCount(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_clearUnreadCount, d -> writeObj(d, obj));
            }

            @Override
            public void deleteContact(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_deleteContact, d -> writeObj(d, obj));
            }

            @Override
            public void deleteMsg(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_deleteMsg, d -> writeObj(d, obj));
            }

            @Override
            public void enterChatRoom(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_enterChatRoom, d -> writeObj(d, obj));
            }

            @Override
            public void exitChatRoom(String roomId) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_exitChatRoom, d -> d.writeString(roomId));
            }

            @Override
            public String getAccId() throws RemoteException {
                // The reply is read and then recycled in finally, even when reading throws.
                Parcel reply = call(NimTransStubBase.TRANSACTION_getAccId, d -> { });
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getCurrentRoomId() throws RemoteException {
                Parcel reply = call(NimTransStubBase.TRANSACTION_getCurrentRoomId, d -> { });
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getTotalUnreadCount() throws RemoteException {
                Parcel reply = call(NimTransStubBase.TRANSACTION_getTotalUnreadCount, d -> { });
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean inChatRoom(String roomId) throws RemoteException {
                Parcel reply = call(NimTransStubBase.TRANSACTION_inChatRoom, d -> d.writeString(roomId));
                try {
                    // Any non-zero int means true, matching the stub's 1/0 encoding.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void pullMessageListBlocked(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_pullMessageListBlocked, d -> writeObj(d, obj));
            }

            @Override
            public void pullMessageListExTime(NimTransObj obj, long time, boolean queryOld, int limit) throws RemoteException {
                // Same order as the stub reads: object, time, queryOld as 1 or 0, limit.
                callVoid(NimTransStubBase.TRANSACTION_pullMessageListExTime, d -> {
                    writeObj(d, obj);
                    d.writeLong(time);
                    d.writeInt(queryOld ? 1 : 0);
                    d.writeInt(limit);
                });
            }

            @Override
            public void queryRecentContacts(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_queryRecentContacts, d -> writeObj(d, obj));
            }

            @Override
            public void queryRecentContactsBlocked(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_queryRecentContactsBlocked, d -> writeObj(d, obj));
            }

            @Override
            public void querySpecificContact(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_querySpecificContact, d -> writeObj(d, obj));
            }

            @Override
            public void run(NimTransObj obj, INimTransCallback callback) throws RemoteException {
                // The object is written before the callback binder, the order the stub's run case
                // reads.
                callVoid(NimTransStubBase.TRANSACTION_run, d -> {
                    writeObj(d, obj);
                    d.writeStrongBinder(binderOf(callback));
                });
            }

            @Override
            public void runTwoWay(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_runTwoWay, d -> writeObj(d, obj));
            }

            @Override
            public void sendChatRoomMessage(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_sendChatRoomMessage, d -> writeObj(d, obj));
            }

            @Override
            public void sendMessageReceipt(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_sendMessageReceipt, d -> writeObj(d, obj));
            }

            @Override
            public void sendPrivateMessage(NimTransObj obj) throws RemoteException {
                callVoid(NimTransStubBase.TRANSACTION_sendPrivateMessage, d -> writeObj(d, obj));
            }

            /**
             * Fills the request parcel after the token. Each proxy method passes its arguments as
             * a lambda, so call keeps the parcel handling in one place.
             */
            private interface Writer {
                void write(Parcel data);
            }
        }
    }

    /** Stores the callback for processId and logs in with the given type. */
    void login(int type, int processId, INimTransCallback callback) throws RemoteException;

    /** Logs in with the cached token when the SDK allows it, else as login does. */
    void autoLogin(int type, int processId, INimTransCallback callback) throws RemoteException;

    /** Drops the callback of processId; the last one out logs the IM account out. */
    void logout(int processId) throws RemoteException;

    /**
     * Fifteen of the methods take exactly one NimTransObj, which may be null, and return nothing
     * through the reply.
     */
    void handleMessages(NimTransObj messages) throws RemoteException;

    void queryMessageListByUuidBlocked(NimTransObj obj) throws RemoteException;

    void clearAllUnreadCount() throws RemoteException;

    void clearChattingHistory(NimTransObj obj) throws RemoteException;

    void clearUnreadCount(NimTransObj obj) throws RemoteException;

    void deleteContact(NimTransObj obj) throws RemoteException;

    void deleteMsg(NimTransObj obj) throws RemoteException;

    void enterChatRoom(NimTransObj obj) throws RemoteException;

    void exitChatRoom(String roomId) throws RemoteException;

    /**
     * Comes back through the reply as a string, which may be null.
     */
    String getAccId() throws RemoteException;

    String getCurrentRoomId() throws RemoteException;

    int getTotalUnreadCount() throws RemoteException;

    /**
     * The result crosses the process boundary as an int flag.
     */
    boolean inChatRoom(String roomId) throws RemoteException;

    void pullMessageListBlocked(NimTransObj obj) throws RemoteException;

    void pullMessageListExTime(NimTransObj obj, long time, boolean queryOld, int limit) throws RemoteException;

    void queryRecentContacts(NimTransObj obj) throws RemoteException;

    void queryRecentContactsBlocked(NimTransObj obj) throws RemoteException;

    void querySpecificContact(NimTransObj obj) throws RemoteException;

    /**
     * Besides login and autoLogin, this is the only call that carries a callback binder, and that
     * binder may be null.
     */
    void run(NimTransObj obj, INimTransCallback callback) throws RemoteException;

    void runTwoWay(NimTransObj obj) throws RemoteException;

    void sendChatRoomMessage(NimTransObj obj) throws RemoteException;

    void sendMessageReceipt(NimTransObj obj) throws RemoteException;

    void sendPrivateMessage(NimTransObj obj) throws RemoteException;
}
