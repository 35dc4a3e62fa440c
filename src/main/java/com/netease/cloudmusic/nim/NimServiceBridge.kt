/*
 * Implements the INimTransInterface IPC contract by forwarding each call, with the same arguments,
 * to NimManager, and holds no state of its own. Login, messages, contacts, chat rooms and unread
 * counts all go through NimManager, and the getters return NimManager's values directly. Methods
 * taking a NimTransObj pass it on unchanged, including null.
 */
package com.netease.cloudmusic.nim

import android.os.IBinder
import com.netease.play.nim.aidl.NimTransObj
import com.netease.play.nim.aidl.INimTransCallback
import ipc.INimTransInterface

class NimServiceBridge : INimTransInterface {
    /**
     * Every bridge instance refers to the same NimManager, so several bridges act on one target.
     */
    private val service = NimManager

    /**
     * login and autoLogin differ only in the NimManager method they call; type, code and callback
     * pass through as given.
     */
    override fun login(type: Int, code: Int, callback: INimTransCallback?) {
        service.login(type, code, callback)
    }

    override fun autoLogin(type: Int, code: Int, callback: INimTransCallback?) {
        service.autoLogin(type, code, callback)
    }

    override fun logout(code: Int) {
        service.logout(code)
    }

    override fun handleMessages(trans: NimTransObj?) {
        service.handleMessages(trans)
    }

    override fun queryMessageListByUuidBlocked(trans: NimTransObj?) {
        service.queryMessageListByUuidBlocked(trans)
    }

    /**
     * Returns NimManager's binder, not one for this object, so clients receive NimManager's
     * binder.
     */
    override fun asBinder(): IBinder {
        return service.asBinder()
    }

    override fun clearAllUnreadCount() {
        service.clearAllUnreadCount()
    }

    override fun clearChattingHistory(trans: NimTransObj?) {
        service.clearChattingHistory(trans)
    }

    override fun clearUnreadCount(trans: NimTransObj?) {
        service.clearUnreadCount(trans)
    }

    override fun deleteContact(trans: NimTransObj?) {
        service.deleteContact(trans)
    }

    override fun deleteMsg(trans: NimTransObj?) {
        service.deleteMsg(trans)
    }

    override fun enterChatRoom(trans: NimTransObj?) {
        service.enterChatRoom(trans)
    }

    override fun exitChatRoom(roomId: String?) {
        service.exitChatRoom(roomId)
    }

    override fun getAccId(): String {
        return service.accId
    }

    override fun getCurrentRoomId(): String {
        return service.currentRoomId
    }

    override fun getTotalUnreadCount(): Int {
        return service.totalUnreadCount
    }

    override fun inChatRoom(roomId: String?): Boolean {
        return service.inChatRoom(roomId)
    }

    override fun pullMessageListBlocked(trans: NimTransObj?) {
        service.pullMessageListBlocked(trans)
    }

    /**
     * Time, reverse flag and limit are forwarded without checks, so any range rules are
     * NimManager's.
     */
    override fun pullMessageListExTime(
        trans: NimTransObj?,
        time: Long,
        reverse: Boolean,
        limit: Int
    ) {
        service.pullMessageListExTime(trans, time, reverse, limit)
    }

    override fun queryRecentContacts(trans: NimTransObj?) {
        service.queryRecentContacts(trans)
    }

    override fun queryRecentContactsBlocked(trans: NimTransObj?) {
        service.queryRecentContactsBlocked(trans)
    }

    override fun querySpecificContact(trans: NimTransObj?) {
        service.querySpecificContact(trans)
    }

    /**
     * run passes the callback along, while runTwoWay takes only the transaction.
     */
    override fun run(trans: NimTransObj?, callback: INimTransCallback?) {
        service.run(trans, callback)
    }

    override fun runTwoWay(trans: NimTransObj?) {
        service.runTwoWay(trans)
    }

    override fun sendChatRoomMessage(trans: NimTransObj?) {
        service.sendChatRoomMessage(trans)
    }

    override fun sendMessageReceipt(trans: NimTransObj?) {
        service.sendMessageReceipt(trans)
    }

    override fun sendPrivateMessage(trans: NimTransObj?) {
        service.sendPrivateMessage(trans)
    }
}
