/*
 * Routes NIM messaging calls to a transport interface: a NimServiceBridge created directly in the
 * main process, or the NimTransService2 binder in other processes. Public calls go through
 * dispatch, which holds the object lock while it makes sure a delegate exists and the calling
 * beacon is logged in before the work runs. Beacons form a stack whose last entry is the active
 * one. Login results arrive through callback and replay queued work on the main thread, and
 * registered listeners get every notification that callback receives.
 */
package com.netease.cloudmusic.nim

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.Process
import android.os.SystemClock
import app.AppContext
import app.ServiceLocator
import com.netease.cloudmusic.core.ISession
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import com.netease.play.nim.aidl.INimTransCallback
import ipc.INimTransInterface
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NimServiceBridge2 {

    /**
     * Set true once login or autoLogin has been handed the callback, and reset to false after
     * logout in unbindService. The ensureLogin fast path uses it to register the callback again
     * when it has not been registered.
     */
    private var callbackRegistered = false

    /**
     * Null until invokeDelegate creates it or the service connects. It is cleared on disconnect,
     * or when a dead binder is seen outside the main process.
     */
    private var delegate: INimTransInterface? = null

    /**
     * Ordered stack of beacons. ensureLogin moves the calling beacon to the end, so the last
     * element is the beacon that most recently asked for work.
     */
    private val beacons = ArrayList<NimBeacon>()

    /**
     * Work queued while no delegate exists in a non-main process. It is replayed and cleared in
     * onServiceConnected.
     */
    private val pendingActions = ArrayList<() -> Unit>()

    /**
     * Blocks waiting for a login result. They run in onLoginResult only when sync is enabled.
     */
    private val pendingLoginCallbacks = ArrayList<(() -> Unit)?>()

    /**
     * Binding is asynchronous; the delegate appears later in serviceConnection. Any exception from
     * starting the bind is swallowed.
     */
    private fun bindNimService() {
        runCatching {
            val intent = Intent(AppContext.getInstance(), NimTransService2::class.java)
            AppContext.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Runs block at once when the delegate exists and this beacon is already on top for the same
     * uid with ignoreLogin set. Otherwise it moves the beacon to the top, recomputes ignoreLogin
     * on every beacon from this beacon's state, and zeroes the other beacons' timestamps. It then
     * starts a login or, if one is already in flight, queues block.
     */
    private fun ensureLogin(beacon: NimBeacon, block: () -> Unit) {
        val impl = ServiceLocator.getService(ISession::class.java)
        val uid = impl?.strUserId ?: ""
        beacons.run {
            if (size > 0 && delegate != null) {
                val top = get(size - 1)
                if (top == beacon && beacon.uid == uid && top.ignoreLogin) {
                    if (!callbackRegistered) {
                        NimLogger.logDebug("Callback not found")
                        runCatching {
                            delegate?.login(beacon.state, Process.myPid(), callback)
                            callbackRegistered = true
                        }
                    }
                    block()
                    return
                }
            }
            // A user change makes the beacon count as never reported, so the next step sends a
            // full login instead of autoLogin.
            if (beacon.uid != uid) {
                beacon.reported = false
                beacon.valid = true
            }
            beacon.uid = uid
            remove(beacon)
            add(beacon)
            for (state in this) {
                state.ignoreLogin = NimLoginConfig.ignoreLogin(beacon.state)
                if (state == beacon) {
                    continue
                }
                state.timestamp = 0L
            }
        }
        val currentTime = SystemClock.elapsedRealtime()
        // A timestamp of 0 means no login is in flight. Example: timestamp 100000 and now 115000
        // gives 15000 ≤ 20000, so block waits for the running login instead of sending another
        // one.
        if (currentTime - beacon.timestamp <= 20000L && beacon.timestamp != 0L) {
            NimLogger.logDebug("Beacon is logging, type = ${beacon.type}")
            pendingLoginCallbacks.add(block)
        } else {
            NimLogger.logDebug("Beacon need login")
            beacon.timestamp = currentTime
            runCatching {
                // Both branches replace the pending list with only this block, so blocks queued by
                // earlier logins are dropped.
                if (beacon.reported) {
                    pendingLoginCallbacks.run {
                        clear()
                        add(block)
                    }
                    delegate?.autoLogin(beacon.state, Process.myPid(), callback)
                    callbackRegistered = true
                } else {
                    delegate?.login(beacon.state, Process.myPid(), callback)
                    callbackRegistered = true
                    pendingLoginCallbacks.run {
                        clear()
                        add(block)
                    }
                }
            }
        }
    }

    /**
     * In the main process the delegate is built directly and block runs now. Elsewhere binding
     * starts and block is queued until the connection arrives. On DeadObjectException outside the
     * main process, the delegate is dropped and the call repeats, which rebinds and queues block.
     * Other throwables are logged and swallowed.
     */
    private fun invokeDelegate(block: () -> Unit) {
        if (delegate == null) {
            if (AppContext.getInstance().isMainProcess()) {
                delegate = NimServiceBridge()
            } else {
                bindNimService()
            }
            NimLogger.logDebug("Delegate is null, main = ${AppContext.getInstance().isMainProcess()}")
        }
        if (delegate != null) {
            try {
                block()
            } catch (e: DeadObjectException) {
                e.printStackTrace()
                NimLogger.logDebug("Delegate died")
                if (!AppContext.getInstance().isMainProcess()) {
                    delegate = null
                    invokeDelegate(block)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                NimLogger.logDebug("Delegate exception, message = ${e.message}")
            }
        } else {
            pendingActions.add(block)
        }
    }

    /**
     * The lock covers the delegate check, the login check and block, so beacons, pending lists and
     * delegate change together. Actions replayed later run this same login check.
     */
    private fun dispatch(beacon: NimBeacon, block: () -> Unit) {
        synchronized(this) {
            invokeDelegate {
                ensureLogin(beacon) {
                    block()
                }
            }
        }
    }

    /**
     * Each listener call takes the callbacks monitor, not the object lock, so notifications are
     * not held up by a login or dispatch in progress.
     */
    private val callback = object : INimTransCallback.BaseSessionListener() {
        override fun onNotification(obj: NimNotification) {
            synchronized(callbacks) {
                for (value in callbacks) {
                    value.onNotification(obj)
                }
            }
        }

        override fun onTransObj(obj: NimTransObj?) {
            // Request id 0 carries the login result.
            obj?.apply {
                if (requestId == 0) {
                    onLoginResult(this)
                }
            }
            // Login results are also forwarded to listeners, after onLoginResult has updated the
            // beacons.
            synchronized(callbacks) {
                for (value in callbacks) {
                    value.onTransObj(obj)
                }
            }
        }

        override fun onRevokeNotification(obj: NimRevokeMsgNotification) {
            synchronized(callbacks) {
                for (value in callbacks) {
                    value.onRevokeNotification(obj)
                }
            }
        }
    }

    /**
     * sendMode carries the business type. Every timestamp is cleared, so the 20-second window no
     * longer holds calls back. ignoreLogin becomes true only for beacons of that type and only on
     * success. On failure, pending callbacks stay queued until the next login replaces them.
     */
    private fun onLoginResult(obj: NimTransObj) {
        val bizType = obj.sendMode
        NimLogger.logDebug("onLoginResult, bizType = $bizType, ret = ${obj.isSyncEnabled}")
        synchronized(this) {
            for (i in beacons) {
                i.apply {
                    timestamp = 0L
                    ignoreLogin = obj.isSyncEnabled && type == bizType
                    uid = ServiceLocator.getService(ISession::class.java)?.strUserId ?: ""
                }
            }
            if (obj.isSyncEnabled) {
                for (i in pendingLoginCallbacks) {
                    // Each waiting block runs later in its own main-thread coroutine and takes the
                    // object lock there.
                    GlobalScope.launch(Dispatchers.Main) {
                        synchronized(this@NimServiceBridge2) {
                            i?.invoke()
                        }
                    }
                }
                pendingLoginCallbacks.clear()
            }
        }
    }

    /**
     * Guarded by its own monitor, separate from the object lock used for beacons and delegate.
     */
    private val callbacks = ArrayList<INimTransCallback>()

    private val serviceConnection = object : ServiceConnection {
        // asInterface wraps the binder. Each queued action is replayed on the main thread under
        // the object lock, and a DeadObjectException there is only logged.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            NimLogger.logDebug("onServiceConnected")
            synchronized(this@NimServiceBridge2) {
                delegate = INimTransInterface.NimTransStubBase.asInterface(service)
                delegate?.apply {
                    for (action in pendingActions) {
                        GlobalScope.launch(Dispatchers.Main) {
                            synchronized(this@NimServiceBridge2) {
                                try {
                                    action.invoke()
                                } catch (e: DeadObjectException) {
                                    NimLogger.logDebug("onServiceConnected, DeadObjectException, message = ${e.message}")
                                }
                            }
                        }
                    }
                    pendingActions.clear()
                }
            }
        }

        // Recovery happens only while listeners remain. Login state is reset so the next dispatch
        // sends a fresh login. The top beacon then enters its chat room again with its stored
        // transObj. With no beacons, invokeDelegate with an empty block just recreates or rebinds
        // the delegate.
        override fun onServiceDisconnected(name: ComponentName) {
            NimLogger.logDebug("onServiceDisconnected")
            synchronized(this@NimServiceBridge2) {
                delegate = null
                if (callbacks.size > 0) {
                    for (state in beacons) {
                        state.ignoreLogin = false
                        state.timestamp = 0L
                    }
                    val beacon = beacons.run {
                        if (size > 0) {
                            get(size - 1)
                        } else {
                            null
                        }
                    }
                    beacon?.run {
                        dispatch(this) {
                            beacon.transObj?.run {
                                enterChatRoom(beacon, this)
                            }
                        }
                    } ?: invokeDelegate {}
                }
            }
        }
    }

    /**
     * fillBeacon attaches the beacon to the request. A null transObj is passed on as null.
     */
    fun queryMessages(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.queryRecentContacts(transObj?.fillBeacon(beacon))
        }
    }

    /**
     * Skips dispatch, so nothing binds or logs in here. With no delegate the call does nothing.
     */
    fun queryRecentContactsBlocked(transObj: NimTransObj?) {
        delegate?.queryRecentContactsBlocked(transObj)
    }

    fun querySpecificContact(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.querySpecificContact(transObj?.fillBeacon(beacon))
        }
    }

    /**
     * dispatch with an empty block only triggers binding and login. The call itself goes right
     * away to whatever delegate exists at that moment and is skipped when it is null.
     */
    fun run(beacon: NimBeacon, transObj: NimTransObj?, callbackObj: INimTransCallback?) {
        dispatch(beacon) {}
        delegate?.run(transObj, callbackObj)
    }

    fun runTwoWay(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {}
        delegate?.runTwoWay(transObj)
    }

    fun sendChatRoomMessage(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.sendChatRoomMessage(transObj?.fillBeacon(beacon))
        }
    }

    fun sendMessageReceipt(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.sendMessageReceipt(transObj?.fillBeacon(beacon))
        }
    }

    fun sendPrivateMessage(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.sendPrivateMessage(transObj?.fillBeacon(beacon))
        }
    }

    /**
     * Like queryRecentContactsBlocked, this call bypasses dispatch.
     */
    fun sendSystemMessage(transObj: NimTransObj?) {
        delegate?.handleMessages(transObj)
    }

    /**
     * Removes the listener. If the beacon was on top, it clears pending login blocks and picks the
     * beacon beneath it. For example, with stack [A, B], unbinding B picks A, and A enters its
     * chat room again. If no beacon is picked, the delegate logs out.
     */
    fun unbindService(beacon: NimBeacon, callbackObj: INimTransCallback?) {
        val size = synchronized(callbacks) {
            callbackObj?.apply {
                if (callbacks.contains(this)) {
                    callbacks.remove(this)
                }
            }
            callbacks.size
        }
        NimLogger.logDebug("unbindService, type = ${beacon.state}, size = $size")
        val top: NimBeacon?
        synchronized(this@NimServiceBridge2) {
            top = beacons.run {
                if (this.size > 0 && get(this.size - 1) == beacon) {
                    pendingLoginCallbacks.clear()
                    if (this.size > 1) {
                        get(this.size - 2)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            beacon.apply {
                // The departing beacon goes back to its configured ignoreLogin default, and its
                // timestamp is zeroed so a later bind sends a new login.
                ignoreLogin = NimLoginConfig.ignoreLogin(beacon.state)
                timestamp = 0L
                beacons.remove(beacon)
            }
        }
        top?.run {
            // transObj is read now, before the coroutine runs on the main thread.
            val obj = transObj
            GlobalScope.launch(Dispatchers.Main) {
                dispatch(top) {
                    obj?.run {
                        enterChatRoom(top, obj)
                    }
                }
            }
        } ?: run {
            kotlin.runCatching {
                delegate?.logout(Process.myPid())
            }.onFailure {
                it.printStackTrace()
            }
            callbackRegistered = false
        }
    }

    /**
     * Adds the listener only once. The logging block exists only to force binding and login.
     */
    fun bindService(beacon: NimBeacon, callbackObj: INimTransCallback?) {
        val size = synchronized(callbacks) {
            callbackObj?.apply {
                if (!callbacks.contains(this)) {
                    callbacks.add(this)
                }
            }
            callbacks.size
        }
        NimLogger.logDebug("bindService, type = ${beacon.state}, size = $size")
        dispatch(beacon) {
            NimLogger.logDebug("bindService success.")
        }
    }

    fun clearAllUnreadCount(beacon: NimBeacon) {
        dispatch(beacon) {
            delegate?.clearAllUnreadCount()
        }
    }

    fun clearChattingHistory(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.clearChattingHistory(transObj?.fillBeacon(beacon))
        }
    }

    fun clearUnreadCount(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.clearUnreadCount(transObj?.fillBeacon(beacon))
        }
    }

    fun deleteContact(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.deleteContact(transObj?.fillBeacon(beacon))
        }
    }

    fun deleteMsg(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            delegate?.deleteMsg(transObj?.fillBeacon(beacon))
        }
    }

    /**
     * Goes through dispatch, so entering the room waits for binding and login.
     */
    fun enterChatRoom(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {
            NimLogger.logDebug("realEnterChatRoom, type = ${beacon.state}")
            delegate?.enterChatRoom(transObj?.fillBeacon(beacon))
        }
    }

    fun exitChatRoom(beacon: NimBeacon, roomId: String?) {
        dispatch(beacon) {
            NimLogger.logDebug("realExitChatRoom, type = ${beacon.state}, id = $roomId")
            delegate?.exitChatRoom(roomId)
        }
    }

    /**
     * No dispatch here. The result is an empty string when no delegate exists.
     */
    fun getCurrentRoomId(beacon: NimBeacon): String {
        val roomId = delegate?.getCurrentRoomId()
        return roomId ?: ""
    }

    /**
     * Returns 0 when no delegate exists. If dispatch only queued work, the count is read before
     * login completes.
     */
    fun getTotalUnreadCount(beacon: NimBeacon): Int {
        dispatch(beacon) {}
        return delegate?.getTotalUnreadCount() ?: 0
    }

    /**
     * Unlike the other request methods, transObj is passed on without fillBeacon.
     */
    fun pullMessageList(beacon: NimBeacon, transObj: NimTransObj?) {
        dispatch(beacon) {}
        delegate?.pullMessageListBlocked(transObj)
    }

    /**
     * toTime, queryOld and limit are passed to the delegate unchanged.
     */
    fun pullMessageListExTime(beacon: NimBeacon, transObj: NimTransObj?, toTime: Long, queryOld: Boolean, limit: Int) {
        dispatch(beacon) {
            delegate?.pullMessageListExTime(transObj?.fillBeacon(beacon), toTime, queryOld, limit)
        }
    }
}
