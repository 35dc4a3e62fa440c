/*
 * Exposes the messaging manager to bound clients as an Android Service whose binder forwards each
 * call to the NimManager2 singleton. onBind returns the same binder, created with the service
 * object, for every intent. login, autoLogin and addInternalCallback register a callback under an
 * integer key, and logout removes it by that key. Room, contact, unread-count and history calls
 * pass their NimTransObj straight through. Calls from other processes arrive on binder threads
 * rather than the main thread.
 */
package com.netease.cloudmusic.nim;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.netease.play.nim.aidl.NimTransObj;

import com.netease.play.nim.aidl.INimTransCallback;
import ipc.INimTransInterface;

public class NimTransService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder.asBinder();
    }

    private INimTransInterface binder = new INimTransInterface.NimTransStubBase() {

        @Override
        public void sendChatRoomMessage(NimTransObj msg) throws RemoteException {
            NimManager2.getInstance().sendTextMessage(msg);
        }

        @Override
        public void sendPrivateMessage(NimTransObj msg) throws RemoteException {
            NimManager2.getInstance().sendPrivateMessage(msg);
        }

        @Override
        public void deleteMsg(NimTransObj msg) throws RemoteException {
            NimManager2.getInstance().deleteMsg(msg);
        }

        @Override
        public void deleteContact(NimTransObj contact) throws RemoteException {
            NimManager2.getInstance().deleteContact(contact);
        }

        @Override
        public void sendMessageReceipt(NimTransObj msg) throws RemoteException {
            NimManager2.getInstance().sendMessageReceipt(msg);
        }

        @Override
        public void queryRecentContactsBlocked(NimTransObj obj) throws RemoteException {
            // The AIDL name differs from the manager's: this forwards to
            // queryRecentContactsBlocking.
            NimManager2.getInstance().queryRecentContactsBlocking(obj);
        }

        @Override
        public void queryRecentContacts(NimTransObj obj) throws RemoteException {
            NimManager2.getInstance().queryRecentContacts(obj);
        }

        @Override
        public void querySpecificContact(NimTransObj obj) throws RemoteException {
            // A single-contact query is served by the manager's queryRecentContact.
            NimManager2.getInstance().queryRecentContact(obj);
        }

        @Override
        public void clearUnreadCount(NimTransObj contact) throws RemoteException {
            NimManager2.getInstance().clearUnreadCount(contact);
        }

        @Override
        public void clearChattingHistory(NimTransObj obj) throws RemoteException {
            NimManager2.getInstance().clearChattingHistory(obj);
        }

        @Override
        public void pullMessageListExTime(NimTransObj obj, long anchor, boolean back, int limit) throws RemoteException {
            NimManager2.getInstance().pullMessageListExTime(obj, anchor, back, limit);
        }

        @Override
        public void queryMessageListByUuidBlocked(NimTransObj obj) throws RemoteException {
            NimManager2.getInstance().queryMessageByUuid(obj);
        }

        @Override
        public void pullMessageListBlocked(NimTransObj obj) throws RemoteException {
        }

        @Override
        public void handleMessages(NimTransObj obj) throws RemoteException {
            // Only the message list is passed on; the other fields of obj are not read here.
            NimManager2.getInstance().dispatchP2pMessages(obj.getMessages());
        }

        @Override
        public void enterChatRoom(NimTransObj obj) throws RemoteException {
            NimManager2.getInstance().enterRoom(obj);
        }

        @Override
        public void exitChatRoom(String roomId) throws RemoteException {
            NimManager2.getInstance().exitRoom(roomId);
        }

        @Override
        public boolean inChatRoom(String roomId) throws RemoteException {
            return NimManager2.getInstance().isInRoom(roomId);
        }

        @Override
        public String getCurrentRoomId() throws RemoteException {
            return NimManager2.getInstance().peekRoomId();
        }

        @Override
        public String getAccId() throws RemoteException {
            return NimManager2.getInstance().getAccId();
        }

        @Override
        public void clearAllUnreadCount() throws RemoteException {
            NimManager2.getInstance().clearAllUnreadCount();
        }

        // key identifies the registration, and logout takes the same key.
        public void addInternalCallback(int type, int key, INimTransCallback callback) throws RemoteException {
            // The false argument is what separates this from login and autoLogin, which go through
            // addCallback.
            NimManager2.getInstance().addCallbackInternal(type, false, key, callback);
        }

        @Override
        public void login(int type, int key, INimTransCallback callback) throws RemoteException {
            // login and autoLogin forward identically, so the manager cannot tell which one was
            // called.
            NimManager2.getInstance().addCallback(type, key, callback);
        }

        @Override
        public void autoLogin(int type, int key, INimTransCallback callback) throws RemoteException {
            NimManager2.getInstance().addCallback(type, key, callback);
        }

        @Override
        public void logout(int key) {
            // Removal needs only the key; the type given at registration plays no part.
            NimManager2.getInstance().removeCallback(key);
        }

        @Override
        public void run(NimTransObj msg, INimTransCallback callback) throws RemoteException {

        }

        @Override
        public void runTwoWay(NimTransObj transObj) {

        }

        @Override
        public int getTotalUnreadCount() throws RemoteException {
            return NimManager2.getInstance().getTotalUnreadCount3();
        }
    };
}
