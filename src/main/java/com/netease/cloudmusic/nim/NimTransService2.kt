/*
 * A bound Android Service that hands every client the binder of one NimTransStub. The stub's
 * methods forward each IPC call with its arguments unchanged to NimManager and return its results
 * to the caller. Calls from other processes run in this service's process on binder threads, not
 * the main thread. querySpecificContact is the one method that does nothing.
 */
package com.netease.cloudmusic.nim

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.netease.play.nim.aidl.NimTransObj
import com.netease.play.nim.aidl.INimTransCallback
import ipc.INimTransInterface

class NimTransService2: Service() {

    /**
     * Created once per service instance, so every binding of this service gets the same stub.
     */
    private val stub: INimTransInterface = NimTransStub()

    override fun onBind(intent: Intent?): IBinder? {
        // The intent is ignored, so every bind request gets this binder.
        return stub.asBinder()
    }

    /**
     * A nested class, not an inner one, so the stub holds no reference to the service and keeps no
     * state of its own.
     */
    class NimTransStub: INimTransInterface.NimTransStubBase() {
        @Throws(RemoteException::class)
        override fun autoLogin(type: Int, processId: Int, callback: INimTransCallback?) {
            // type and processId are passed through, and the callback may be null.
            NimManager.autoLogin(type, processId, callback)
        }

        override fun login(type: Int, processId: Int, callback: INimTransCallback?) {
            NimManager.login(type, processId, callback)
        }

        @Throws(RemoteException::class)
        override fun handleMessages(messages: NimTransObj?) {
            NimManager.handleMessages(messages)
        }

        override fun queryMessageListByUuidBlocked(obj: NimTransObj?) {
            NimManager.queryMessageListByUuidBlocked(obj)
        }

        @Throws(RemoteException::class)
        override fun clearAllUnreadCount() {
            NimManager.clearAllUnreadCount()
        }

        @Throws(RemoteException::class)
        override fun clearChattingHistory(obj: NimTransObj) {
            NimManager.clearChattingHistory(obj)
        }

        @Throws(RemoteException::class)
        override fun clearUnreadCount(obj: NimTransObj) {
            NimManager.clearUnreadCount(obj)
        }

        @Throws(RemoteException::class)
        override fun deleteContact(obj: NimTransObj) {
            NimManager.deleteContact(obj)
        }

        @Throws(RemoteException::class)
        override fun deleteMsg(obj: NimTransObj) {
            NimManager.deleteMsg(obj)
        }

        @Throws(RemoteException::class)
        override fun enterChatRoom(obj: NimTransObj) {
            NimManager.enterChatRoom(obj)
        }

        @Throws(RemoteException::class)
        override fun exitChatRoom(roomId: String) {
            NimManager.exitChatRoom(roomId)
        }

        @Throws(RemoteException::class)
        override fun getAccId(): String {
            return NimManager.getAccId()
        }

        @Throws(RemoteException::class)
        override fun getCurrentRoomId(): String {
            return NimManager.getCurrentRoomId()
        }

        @Throws(RemoteException::class)
        override fun getTotalUnreadCount(): Int {
            return NimManager.getTotalUnreadCount()
        }

        @Throws(RemoteException::class)
        override fun inChatRoom(roomId: String): Boolean {
            return NimManager.inChatRoom(roomId)
        }

        @Throws(RemoteException::class)
        override fun logout(processId: Int) {
            NimManager.logout(processId)
        }

        override fun pullMessageListBlocked(obj: NimTransObj?) {
            NimManager.pullMessageListBlocked(obj)
        }

        @Throws(RemoteException::class)
        override fun pullMessageListExTime(anchor: NimTransObj, toTime: Long, queryOld: Boolean, limit: Int) {
            // anchor, toTime, queryOld and limit are forwarded in the same order.
            NimManager.pullMessageListExTime(anchor, toTime , queryOld, limit )
        }

        @Throws(RemoteException::class)
        override fun queryRecentContacts(obj: NimTransObj) {
            NimManager.queryRecentContacts(obj)
        }

        override fun queryRecentContactsBlocked(obj: NimTransObj?) {
            NimManager.queryRecentContactsBlocked(obj)
        }

        /**
         * Accepts the call and returns without doing anything, so a client gets no result or error
         * from it.
         */
        override fun querySpecificContact(obj: NimTransObj?) {}

        override fun run(obj: NimTransObj?, callback: INimTransCallback?) {
            NimManager.run(obj, callback)
        }

        override fun runTwoWay(obj: NimTransObj?) {
            // Unlike run, this takes no callback, so NimManager receives only obj.
            NimManager.runTwoWay(obj)
        }

        @Throws(RemoteException::class)
        override fun sendChatRoomMessage(obj: NimTransObj) {
            NimManager.sendChatRoomMessage(obj)
        }

        @Throws(RemoteException::class)
        override fun sendMessageReceipt(obj: NimTransObj) {
            NimManager.sendMessageReceipt(obj)
        }

        @Throws(RemoteException::class)
        override fun sendPrivateMessage(obj: NimTransObj) {
            NimManager.sendPrivateMessage(obj)
        }
    }

}
