/*
 * Keeps chat rooms in per-appType stacks, where the last RoomEnterer of each list is the room in
 * use and earlier ones are rooms to fall back to. enterRoom builds EnterChatRoomData from a
 * NimTransObj, then either reuses the top of the stack or replaces it. Any new enterer is started
 * with roomCallback. That callback retries failures on the handler while retries remain, prunes
 * the room once they run out, forwards results to the outer callback and logs an imstatus record.
 * exitRoom pops a room and re-enters the one below it, and logout drops everything.
 */
package com.netease.cloudmusic.nim

import android.os.Handler
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.play.nim.aidl.NimTransObj

class RoomManager(val callback: NimRequestCallback, val handler: Handler) {

    /**
     * Lists are created lazily by getRoomList; keys are dropped only by logout.
     */
    private val roomsByAppType = HashMap<Int, ArrayList<RoomEnterer>>()

    private fun getRoomList(appType: Int) : ArrayList<RoomEnterer> {
        return roomsByAppType[appType] ?: run {
            ArrayList<RoomEnterer>().apply {
                roomsByAppType[appType] = this
            }
        }
    }

    /**
     * The object from the latest enterRoom call; its string extras go into every imstatus log,
     * whichever room the result belongs to.
     */
    private var currentObj: NimTransObj? = null
    private val roomCallback = object : NimRequestCallback {

        private fun startRequest(request: RoomEnterer) = request.enter()

        // A failure with retries left is not forwarded. The enterer is re-run after 200 ms, but
        // only if it has not exited and is still listed. Each re-run lowers retryCount again, so
        // these retries share the budget with RoomEnterer's own.
        override fun onResult(request: RoomEnterer, obj: NimTransObj, result: Boolean) {
            if (!result) {
                if (request.retryCount > 0) {
                    handler.postDelayed({
                        if (!request.isExited && getRoomList(request.appType).contains(request)) {
                            startRequest(request)
                        }
                    }, 200)
                    return
                } else {
                    // Out of retries: every enterer with this roomId leaves the list before the
                    // failure is forwarded.
                    getRoomList(request.appType).apply {
                        this.iterator().apply {
                            while (hasNext()) {
                                val room = next()
                                if (room.roomId == request.roomId) {
                                    remove()
                                }
                            }
                        }
                    }
                }
            }
            callback.onResult(request, obj, result)
            NimLogger.logJson("imstatus", JSONObject().apply {
                put("roomid", request.roomId)
                put("status", if (result) "success" else "failed")
                currentObj?.stringExtras?.entries?.forEach {
                    if (!TextUtils.isEmpty(it.key) && !TextUtils.isEmpty(it.value)) {
                        put(it.key, it.value)
                    }
                }
            })
        }
    }

    /**
     * Ignores both arguments and returns the receiver's address list, or null for a null receiver.
     */
    private fun AloneChatRoomAddress?.toAddressList(accId: String?, token: String?): List<String>? {
        return this?.addr
    }

    /**
     * fillRoomData sets nick, avatar and extensions, and play mode adds appKey and independent
     * mode. For appType 13, the address, account and token all come from
     * NimAloneRoomUtils.getRoomAddress. For other types, the address comes from
     * getAloneChatRoomAddress, and account and token are read from extras only when isJoined,
     * otherwise null.
     */
    private fun NimTransObj.buildRoomData(): EnterChatRoomData {
        return EnterChatRoomData(sessionId)
            .apply {
                fillRoomData(this@buildRoomData)
                if (isPlayMode) {
                    // appKey is taken out of the extras and set on the room data
                    appKey = extras?.remove("appKey") as? String
                    if (isJoined) {
                        nick = extras?.get("nickName") as? String ?: ""
                        avatar = extras?.get("avatar") as? String ?: ""
                    }
                    val appType = sendMode
                    val independentAddress =
                        if (appType == 13) {
                            NimAloneRoomUtils.getRoomAddress(appType, sessionId)
                        } else {
                            NimAloneRoomUtils.getAloneChatRoomAddress(this@buildRoomData)
                        }
                    val independentAccount =
                        if (appType == 13) {
                            independentAddress?.accId
                        } else if (isJoined) {
                            extras?.get("__account_20220421__") as? String
                        } else null
                    val independentToken =
                        if (appType == 13) {
                            independentAddress?.token
                        } else if (isJoined) {
                            extras?.get("__token_20220421__") as? String
                        } else null
                    setIndependentMode(
                        { accId, domain -> independentAddress.toAddressList(accId, domain) },
                        independentAccount,
                        independentToken
                    )
                }
            }
    }


    /**
     * Unless isMultiChatRoom, the top of the stack is checked first. If it has the same roomId and
     * is neither entering nor exited, success is reported with the request's pid and nothing new
     * is created. Otherwise the top is exited, all entries with this roomId are dropped, and the
     * new enterer is pushed and started.
     */
    fun enterRoom(obj: NimTransObj) {
        currentObj = obj
        NimLogger.logDebug("request enter Room. roomId = ${obj.sessionId}") {
            Throwable()
        }
        RoomEnterer(
            roomData = obj.buildRoomData(),
            handler = handler,
            callback = roomCallback,
            transObj = obj
        ).apply request@{
            getRoomList(obj.sendMode).apply {
                // Runs at most once; the loop exists only for the break label.
                retain@ while (!obj.isMultiChatRoom) {
                    if (this.size > 0) {
                        val last = this[this.size - 1]
                        if (last.roomId == roomId && !last.isEntering && !last.isExited) {
                            NimLogger.logDebug("enter Room quickSuccess.")
                            last.notifySuccessWithPid(obj.getPid())
                            return
                        }
                        last.exit()
                    }
                    this.iterator().apply {
                        while (hasNext()) {
                            val room = next()
                            if (room.roomId == roomId) {
                                remove()
                            }
                        }
                    }
                    break@retain
                }
                add(this@request)
                // Resolves to the new RoomEnterer, giving it a fresh retry budget before its first
                // enter().
                restart()
            }
        }
    }

    /**
     * For each list, a matching top is exited and every entry with this roomId is removed. If the
     * top was exited, the new top is then restarted, so the previous room is entered again.
     */
    fun exitRoom(roomId: String) {
        NimLogger.logDebug("request exit Room. roomId = $roomId") {
            Throwable()
        }
        roomsByAppType.entries.forEach {
            it.value.apply {
                val exitCurrentLevel =
                    if (this.size > 0) {
                        val last = this[this.size - 1]
                        if (last.roomId == roomId) {
                            last.exit()
                            true
                        } else false
                    } else false

                this.iterator().apply {
                    while (hasNext()) {
                        val room = next()
                        if (room.roomId == roomId) {
                            remove()
                        }
                    }
                }
                if (exitCurrentLevel && this.size > 0) {
                    this[this.size - 1].restart()
                }
            }
        }
    }

    /**
     * Returns the top roomId of the first non-empty list in HashMap iteration order, so with
     * several appTypes the result depends on map order; returns an empty string when nothing is
     * listed.
     */
    val currentRoomId: String
        get() {
            roomsByAppType.entries.forEach {
                it.value.apply {
                    if (this.isNotEmpty()) {
                        return this[this.size - 1].roomId
                    }
                }
            }
            return ""
        }

    /**
     * Exits every enterer, then clears the lists and the map.
     */
    fun logout() {
        roomsByAppType.entries.forEach {
            it.value.apply {
                this.forEach {
                    NimLogger.logDebug("logout id = ${it.roomId}") {
                        Throwable()
                    }
                    it.exit()
                }
                clear()
            }
        }
        roomsByAppType.clear()
    }
}
