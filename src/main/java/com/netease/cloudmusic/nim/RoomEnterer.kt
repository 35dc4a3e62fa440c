/*
 * Runs one chat-room entry through the NIM ChatRoomService and reports the outcome to a
 * NimRequestCallback as a NimTransObj with requestId 2. restart() resets the retry budget and
 * calls enter(). enter() then requests entry, schedules a delayed retry on the handler while the
 * client is not logged in, or fails. A successful entry goes through pullHistory() before
 * notifySuccess. Once exit() sets exited, every later notification is silenced.
 */
package com.netease.cloudmusic.nim

import android.os.Handler
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.play.nim.aidl.NimTransObj

class RoomEnterer @JvmOverloads constructor(
    private val roomData: EnterChatRoomData,
    //handler 除了重试，无其他用途
    private val handler: Handler,
    private val callback: NimRequestCallback,
    val transObj: NimTransObj? = null) {

    /**
     * True from enter() until a result is reported or exit() runs; RoomManager uses it to tell an
     * idle, already entered room from one still in progress.
     */
    var isEntering = false
        private set
    //重试计数
    var retryCount : Int = 6
        private set

    /**
     * Set only by exit() and cleared by restart(); while true, both notify methods return without
     * calling back, and pullHistory leaves the room again.
     */
    private var exited = false

    val roomId: String
        get() = roomData.roomId


    /**
     * Zero without a transObj; RoomManager files and looks up enterers by this value.
     */
    val appType: Int
        get() = transObj?.sendMode ?: 0

    val isExited: Boolean get() = exited

    /**
     * A failure carries isSyncEnabled false plus errorCode and errorMessage extras; only code
     * -500, from enter() running out of retries without a login, adds param_logout_model.
     */
    private fun notifyFailure(code: Int, message: String) {
        if (exited) {
            return
        }
        val failedObj = NimTransObj()
        failedObj.requestId = 2
        failedObj.sessionId = roomId
        //表示失败
        failedObj.isSyncEnabled = false

        //其他错误信息
        failedObj.putExtra("errorCode", code)
        failedObj.putExtra("errorMessage", message)
        if (code == -500) {
            failedObj.putExtra("param_logout_model", true)
        }

        isEntering = false
        callback.onResult(this, failedObj, false)
    }

    /**
     * isEntering is cleared before the callback runs, so the callback already sees the room as
     * idle.
     */
    private fun notifySuccess(msgList: ArrayList<IMMessage>?, pid: Int) {
        if (exited) {
            return
        }
        val obj = NimTransObj()
        obj.requestId = 2

        obj.sessionId = roomId
        //此处成功
        obj.isSyncEnabled = true
        //返回消息数据
        obj.messages = msgList
        obj.putExtra("pid", pid)

        isEntering = false
        callback.onResult(this, obj, true)
    }

    fun notifySuccessWithPid(pid: Int) {
        notifySuccess(null, pid)
    }

    /**
     * Kept as a single instance so exit() can remove a pending retry from the handler.
     */
    private val retryTask = Runnable { enter() }

    private var enterFuture: AbortableFuture<EnterChatRoomResultData>? = null



    /**
     * If exit() ran while entry was in flight, the room is left again instead of being reported. A
     * true history-disable extra skips the pull and reports success at once.
     */
    private fun pullHistory(obj: NimTransObj?) {
        if (exited) {
            exit()
            return
        }

        if (obj != null && obj.getExtra("__history_disable_20220421__", Boolean::class.java, false) == true) {
            notifySuccess(null, 0)
            return
        }

        //进房成功需要拉取消息
        val historyCallback = object : RequestCallback<List<ChatRoomMessage>> {
            // Walks param from its last element to its first. It keeps messages whose type is in
            // msgTypes (text by default) and whose time is at or after params_start_time when that
            // is nonzero, up to params_message_count. With param [a, b, c], all matching, and a
            // count of 2, the result is [c, b].
            override fun onSuccess(param: List<ChatRoomMessage>) {
                val logInfo = "enterHistory, onSuccess roomId = $roomId"
                NimLogger.logDebug(logInfo)


                val imMessageList = ArrayList<IMMessage>()

                //取出时间戳控制
                val startTime = obj?.extras?.get("params_start_time") as? Long ?: 0L
                val count = obj?.extras?.get("params_message_count") as? Int ?: Int.MAX_VALUE
                val validTypes: Array<MsgTypeEnum> = obj?.msgTypes ?: arrayOf(MsgTypeEnum.text)
                var index = param.size - 1
                while (index >= 0) {
                    val message: IMMessage = param[index]
                    if (imMessageList.size < count && validTypes.contains(message.msgType) && (startTime == 0L || message.time >= startTime)) {
                        imMessageList.add(message)
                    }
                    --index
                }
                notifySuccess(imMessageList, 0)
            }

            // A failed history pull still counts as a successful entry, so success is reported
            // with no messages; onFailed does the same.
            override fun onException(exception: Throwable) {
                NimLogger.logDebug("enterHistory, onException, roomId = $roomId") { exception }
                notifySuccess(null, 0)
            }

            override fun onFailed(code: Int) {
                NimLogger.logDebug("enterHistory, onFailed, roomId = $roomId code = $code")
                notifySuccess(null, 0)
            }
        }

        // The request defaults to 20 messages older than now, while the filter above has no limit
        // unless params_message_count is set.
        val types: Array<MsgTypeEnum> = obj?.msgTypes ?: arrayOf(MsgTypeEnum.text)
        val historyCount: Int = obj?.extras?.get("params_message_count") as? Int ?: 20

        NIMClient.getService(ChatRoomService::class.java)
            .pullMessageHistoryExType(roomId,
                System.currentTimeMillis(),
                historyCount,
                QueryDirectionEnum.QUERY_OLD,
                types)
            .setCallback(historyCallback)

    }

    /**
     * Resets the budget to six; the first enter() lowers it to 5.
     */
    fun restart() {
        exited = false
        retryCount = 6
        enter()
    }

    /**
     * Entry is requested at once in play mode, when joined, or when the client status is LOGINED.
     * Otherwise it retries after (6 - retryCount) * 200 ms, which after restart() runs from 200 ms
     * at retryCount 5 to 1000 ms at 1. The call that brings retryCount to 0 fails with -500.
     */
    fun enter() {
        isEntering = true
        --retryCount
        val status = NIMClient.getStatus()
        val logInfo = "start to enter, roomId = $roomId, token = ${if (roomData.token.isNullOrEmpty()) "" else "***"}, status = $status, retry = $retryCount"
        NimLogger.logDebug(logInfo) { Throwable() }

        if (transObj?.isPlayMode ?: false || transObj?.isJoined ?: false || status == StatusCode.LOGINED) {
            //请求进房
            enterFuture = NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(roomData, 5)
            enterFuture?.setCallback(object : RequestCallback<EnterChatRoomResultData> {
                override fun onSuccess(param: EnterChatRoomResultData?) {
                    val roomId = param?.roomId ?: ""
                    val logInfo = "enterResult, onSuccess roomId = $roomId"
                    NimLogger.logDebug(logInfo)

                    pullHistory(transObj)
                }

                override fun onFailed(code: Int) {
                    val logInfo = "enterResult, onFailed, roomId = $roomId code = $code"
                    NimLogger.logDebug(logInfo)
                    notifyFailure(code, "")
                }

                override fun onException(exception: Throwable?) {
                    val logInfo = "enterResult, onException, roomId = $roomId"
                    NimLogger.logDebug(logInfo, exception?.let { e -> { e } })

                    // Exceptions become code 500, so they never set the logout flag.
                    notifyFailure(500, exception?.message ?: "")
                }
            })
        } else if (retryCount > 0) {
            //未登录，延时后重试
            handler.postDelayed(retryTask, ((6 - retryCount) * 200).toLong())
        } else {
            notifyFailure(-500, "")
        }
    }

    /**
     * The in-flight request is aborted and exited is set before the SDK exit, so no late callback
     * reports this room.
     */
    fun exit() {
        val logInfo = "start to exit, roomId = $roomId, token = ${if (roomData.token.isNullOrEmpty()) "" else "***"}"
        NimLogger.logDebug(logInfo) { Throwable() }
        enterFuture?.abort()
        exited = true
        isEntering = false
        handler.removeCallbacks(retryTask)
        NIMClient.getService(ChatRoomService::class.java).exitChatRoom(roomId)
    }
}
