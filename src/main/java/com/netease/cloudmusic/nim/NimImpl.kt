/*
 * Implements INimService for one chat type: state lives in a NimBeacon and most calls go straight
 * to NimServiceBridge2, usually with that beacon. Clients register INimTransCallback listeners via
 * bindService, and one inner callback registered with the bridge fans every incoming object and
 * notification out to them under the callbacks lock. A matching sync-disabled object received
 * while a room is entered triggers a failed imstatus log and a re-login broadcast.
 */
package com.netease.cloudmusic.nim

import android.os.RemoteException
import android.text.TextUtils
import app.ServiceLocator
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.inim.INimService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import com.netease.play.nim.aidl.INimTransCallback

internal class NimImpl(type: Int, autoLoginNim: Boolean = false) : INimService {

    /**
     * Built with the business type from ChatTypes.getBizType, so type 15 gives SUNBIRD and any
     * unlisted type gives LOOK, plus the session's user id, or an empty string when no session
     * service is found.
     */
    private val beacon = NimBeacon(
        ChatTypes.getBizType(type),
        ServiceLocator.getService(ISession::class.java)?.getStrUserId() ?: ""
    )

    /**
     * Every add, remove and iteration holds this list's lock, so a listener added during a
     * broadcast waits for the loop to finish.
     */
    private val callbacks = ArrayList<INimTransCallback>()
    /**
     * Counts bindService calls minus unbindService calls, null or duplicate listeners included, so
     * it can differ from callbacks.size.
     */
    @Volatile
    private var connections = 0

    /**
     * The only listener handed to the bridge. A RemoteException from a client listener propagates
     * out and skips the listeners after it.
     */
    private val callback: INimTransCallback.BaseSessionListener = object : INimTransCallback.BaseSessionListener() {
        @Throws(RemoteException::class)
        override fun onTransObj(obj: NimTransObj?) {
            // Only request id 0 with a sendMode equal to the beacon's type updates the token or
            // triggers re-login. Every object is still forwarded below.
            if (obj != null && obj.requestId == 0 && obj.sendMode == beacon.type) {
                // When parseToken returns null, a new MiddleToken replaces the previous token.
                if (obj.isSyncEnabled()) {
                    // 解析Token
                    beacon.token = obj.parseToken() ?: MiddleToken()
                } else {
                    // transObj is set by enterChatRoom and cleared by exitChatRoom, so re-login is
                    // only requested while a room is entered.
                    if (beacon.transObj != null) {
                        // 上报imstatus
                        val send = JSONObject()
                        send["roomid"] = beacon.getTransObjKey()
                        send["status"] = "failed"
                        val roomObj = beacon.transObj
                        if (roomObj != null) {
                            val extras: Map<String, String>? = roomObj.stringExtras
                            if (extras != null) {
                                // Extras are copied after roomid and status, so an extra with
                                // either key overwrites it. Entries with an empty key or value are
                                // skipped.
                                for ((key, value) in extras) {
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                        send[key] = value
                                    }
                                }
                            }
                        }
                        NimLogger.logJson("imstatus", send)
                        // This is broadcast before the original object. Listeners first see
                        // request id 2, the current room key as session id, and the incoming
                        // extras when they are a HashMap.
                        val reLogin = NimTransObj()
                        reLogin.setSessionId(beacon.getTransObjKey())
                        reLogin.setSyncEnabled(false)
                        reLogin.requestId = 2
                        if (obj.extras is HashMap<*, *>) {
                            val map = obj.extras as HashMap<String, Any>
                            reLogin.putAllExtras(map)
                        }
                        synchronized(this@NimImpl.callbacks) {
                            for (callback in callbacks) {
                                callback.onTransObj(reLogin)
                            }
                        }
                    }
                }
            }
            synchronized(callbacks) {
                for (callback in callbacks) {
                    callback.onTransObj(obj)
                }
            }
        }

        @Throws(RemoteException::class)
        override fun onNotification(obj: NimNotification?) {
            synchronized(callbacks) {
                for (callback in callbacks) {
                    callback.onNotification(obj)
                }
            }
        }

        @Throws(RemoteException::class)
        override fun onRevokeNotification(obj: NimRevokeMsgNotification?) {
            synchronized(callbacks) {
                for (callback in callbacks) {
                    callback.onRevokeNotification(obj)
                }
            }
        }

    }

    /**
     * state keeps the raw service type, not the biz type. Auto login marks the beacon reported and
     * not valid, which makes unbindService check for release on every call.
     */
    init {
        beacon.state = type
        beacon.reported = autoLoginNim
        beacon.valid = !autoLoginNim
    }

    /**
     * Each call increments connections and binds with the bridge again, even for a null or already
     * registered listener.
     */
    override fun bindService(type: Int, input: INimTransCallback?) {
        synchronized(callbacks) {
            connections++
            if (input != null && !this@NimImpl.callbacks.contains(input)) {
                callbacks.add(input)
            }
        }
        NimServiceBridge2.bindService(beacon, callback)
    }

    override fun unbindService(input: INimTransCallback?) {
        var ret: Int
        synchronized(callbacks) {
            connections--
            if (input != null && this@NimImpl.callbacks.contains(input)) {
                callbacks.remove(input)
            }
            // While the beacon is valid and bindings remain, the bridge stays bound. For example,
            // two binds then one unbind leaves connections at 1 and returns here.
            if (connections > 0 && beacon.valid) {
                return
            }
            ret = callbacks.size
        }
        // The bridge is released, and reported cleared, only when no listeners remain.
        if (ret <= 0) {
            NimServiceBridge2.unbindService(beacon, callback)
            beacon.reported = false
        }
    }

    override fun sendChatRoomMessage(obj: NimTransObj?) {
        NimServiceBridge2.sendChatRoomMessage(beacon, obj)
    }

    override fun querySpecificContact(obj: NimTransObj?) {
        NimServiceBridge2.querySpecificContact(beacon, obj)
    }

    override fun queryRecentContacts(obj: NimTransObj?) {
        NimServiceBridge2.queryMessages(beacon, obj)
    }

    @Throws(RemoteException::class)
    override fun queryRecentContactsBlocked(obj: NimTransObj?) {
        NimServiceBridge2.queryRecentContactsBlocked(obj)
    }

    override fun enterChatRoom(obj: NimTransObj?) {
        // Locks on this rather than callbacks, so room changes are serialized with each other but
        // not with broadcasts.
        synchronized(this) {
            beacon.transObj = obj
            NimServiceBridge2.enterChatRoom(beacon, obj)
        }
    }

    override fun exitChatRoom(roomId: String?) {
        synchronized(this) {
            beacon.transObj = null
            NimServiceBridge2.exitChatRoom(beacon, roomId)
        }
    }

    @Throws(RemoteException::class)
    override fun queryMessageByUuidBlock(obj: NimTransObj?) {
        NimServiceBridge2.sendSystemMessage(obj)
    }

    override fun clearAllUnreadCount() {
        NimServiceBridge2.clearAllUnreadCount(beacon)
    }

    override fun deleteContact(obj: NimTransObj?) {
        NimServiceBridge2.deleteContact(beacon, obj)
    }

    override fun deleteMsg(obj: NimTransObj?) {
        NimServiceBridge2.deleteMsg(beacon, obj)
    }

    override fun clearUnreadCount(obj: NimTransObj?) {
        NimServiceBridge2.clearUnreadCount(beacon, obj)
    }

    @Throws(RemoteException::class)
    override fun pullMessageListBlocked(obj: NimTransObj?) {
        NimServiceBridge2.pullMessageList(beacon, obj)
    }

    override fun pullMessageListExTime(obj: NimTransObj?, toTime: Long, queryOld: Boolean, limit: Int) {
        NimServiceBridge2.pullMessageListExTime(beacon, obj, toTime, queryOld, limit)
    }

    override fun sendPrivateMessage(obj: NimTransObj?) {
        NimServiceBridge2.sendPrivateMessage(beacon, obj)
    }

    override fun clearChattingHistory(obj: NimTransObj?) {
        NimServiceBridge2.clearChattingHistory(beacon, obj)
    }

    override fun sendMessageReceipt(obj: NimTransObj?) {
        NimServiceBridge2.sendMessageReceipt(beacon, obj)
    }

    override fun getTotalUnreadCount(): Int {
        return NimServiceBridge2.getTotalUnreadCount(beacon)
    }

    override fun getAccId(): String {
        return beacon.accId
    }

    /**
     * Wraps the messages as request id 4 and delivers them straight to local listeners without
     * going through the bridge. A RemoteException from one listener is printed, and the remaining
     * listeners still receive the object.
     */
    override fun sendInnerIMMessages(msgs: ArrayList<IMMessage?>?) {
        val msg = NimTransObj()
        msg.setMessages(msgs)
        msg.requestId = 4
        synchronized(callbacks) {
            for (callback in callbacks) {
                try {
                    callback.onTransObj(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun inChatRoom(roomId: String?): Boolean {
        return beacon.getTransObjKey() == roomId
    }

    override fun getCurrentRoomId(): String {
        // An empty key falls back to asking the bridge for its current room id.
        val bean = beacon.getTransObjKey()
        return if (bean.isEmpty()) {
            NimServiceBridge2.getCurrentRoomId(beacon)
        } else {
            bean
        }
    }

    override fun runTwoWay(obj: NimTransObj?) {
        NimServiceBridge2.runTwoWay(beacon, obj)
    }

    override fun run(obj: NimTransObj?, callback: INimTransCallback?) {
        NimServiceBridge2.run(beacon, obj, callback)
    }

    override fun bindService(type: Int, autoLoginNim: Boolean, input: INimTransCallback?) {
        // The autoLoginNim argument is ignored, so login behaviour stays as set by the
        // constructor.
        bindService(type, input)
    }
}
