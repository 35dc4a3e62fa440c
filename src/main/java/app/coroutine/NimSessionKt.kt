/*
 * Turns NIM transport callbacks into LiveData updates and builds unique ids for sessions. Each
 * callback factory reads a NimTransObj's requestId, builds a loading, success or error PageResult2
 * from it, and hands it to postOrSetValue, so the callback may run on any thread. The unique-id
 * helpers all go through buildUniqueId, and splitUniqueId reverses it. Both read the shared
 * prefixEnabled flag, so an id must be split under the same flag value it was built with.
 */
package app.coroutine

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.netease.play.nim.aidl.INimTransCallback
import app.nim.ext.getExtra
import app.paging.PageResult2
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.play.nim.aidl.NimNotification
import com.netease.play.nim.aidl.NimRevokeMsgNotification
import com.netease.play.nim.aidl.NimTransObj
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale

// When set, unique ids carry a session-type prefix ("p2p|", "team|", ...)
private var prefixEnabled = false

/**
 * 规范化用户accId
 */
internal fun normalizeAccId(accId: String): String {
    // Uses a fixed locale, so the same id lowercases the same way on every device.
    return accId.lowercase(Locale.ROOT)
}

/**
 * 创建一个简单Listener
 *  对应 [IMMessage] 类型
 */
internal fun createMessageCallback(liveData: MutableLiveData<PageResult2<IMMessage?, Void?>>): INimTransCallback =
    object : INimTransCallback.BaseSessionListener() {
        // Maps requestId 1 to loading, 2 to success and 3 to error, with the first message as the
        // payload. A null transObj or any other id posts nothing.
        override fun onTransObj(transObj: NimTransObj?) {
            when (transObj?.requestId) {
                1 -> {
                    liveData.postOrSetValue(PageResult2.loading(transObj.firstMessage))
                }
                2 -> {
                    liveData.postOrSetValue(PageResult2.success(transObj.firstMessage, null))
                }
                // The error code comes from the extra "errorCode" and falls back to 0 when that
                // extra is absent.
                3 -> {
                    liveData.postOrSetValue(
                        PageResult2.error(
                            transObj.firstMessage,
                            null,
                            code = transObj.getExtra("errorCode", 0)
                        )
                    )
                }
            }
        }

        override fun onNotification(notification: NimNotification?) {
        }

        override fun onRevokeNotification(revokeNotification: NimRevokeMsgNotification?) {
        }
    }

/**
 * 创建一个简单Listener
 *  对应 [Any] 类型
 */
internal fun createObjectCallback(liveData: MutableLiveData<PageResult2<Any?, Void?>>): INimTransCallback =
    object : INimTransCallback.BaseSessionListener() {
        // This object has no payload of its own, so one fixed instance is the data for every state
        // this callback posts.
        private val placeholder = Any()

        override fun onTransObj(transObj: NimTransObj?) {
            when (transObj?.requestId) {
                1 -> {
                    liveData.postOrSetValue(PageResult2.loading(placeholder))
                }
                2 -> {
                    liveData.postOrSetValue(PageResult2.success(placeholder, null))
                }
                3 -> {
                    liveData.postOrSetValue(
                        PageResult2.error(
                            placeholder,
                            null,
                            code = transObj.getExtra("errorCode", 0)
                        )
                    )
                }
            }
        }

        override fun onNotification(notification: NimNotification?) {
        }

        override fun onRevokeNotification(revokeNotification: NimRevokeMsgNotification?) {
        }
    }

/**
 * 创建一个简单Listener
 * 对应 数组[List] 类型
 */
internal fun createMessageListCallback(liveData: MutableLiveData<PageResult2<List<IMMessage?>?, Void?>>): INimTransCallback =
    object : INimTransCallback.BaseSessionListener() {

        // Same requestId mapping as above, but the payload is the whole message list, which may be
        // null.
        override fun onTransObj(transObj: NimTransObj?) {
            when (transObj?.requestId) {
                1 -> {
                    liveData.postOrSetValue(PageResult2.loading(transObj.messages))
                }
                2 -> {
                    liveData.postOrSetValue(PageResult2.success(transObj.messages, null))
                }
                3 -> {
                    // Only this callback also passes along "errorMessage", which defaults to an
                    // empty string.
                    liveData.postOrSetValue(
                        PageResult2.error(
                            transObj.messages,
                            null,
                            code = transObj.getExtra("errorCode", 0),
                            message = transObj.getExtra("errorMessage", "")
                        )
                    )
                }
            }
        }

        override fun onNotification(notification: NimNotification?) {
        }

        override fun onRevokeNotification(revokeNotification: NimRevokeMsgNotification?) {
        }
    }

internal fun AbsMessage.absMessageUniqueId(): String {
    return buildUniqueId(sessionId, sessionType)
}

internal fun Draft.draftUniqueId(): String {
    return uniqueIdFromIntType(imAccId, sessionType)
}

internal fun BaseSessionNimMsg.baseMessageUniqueId(): String {
    return buildUniqueId(sessionId, raw.sessionType)
}

internal fun IMMessage.imMessageUniqueId(): String {
    return buildUniqueId(sessionId, sessionType)
}

/**
 * Converts the draft's int session type to a SessionTypeEnum first, then uses the same prefix
 * rules.
 */
internal fun uniqueIdFromIntType(id: String, type: Int): String {
    return buildUniqueId(id, QueryRequest.fromIntType(type))
}

/**
 * Example: with prefixEnabled set, id "abc" of type Team gives "team|abc". Any other type, such as
 * None, gives the bare id, just as a disabled flag does.
 */
internal fun buildUniqueId(id: String, type: SessionTypeEnum): String {
    if (!prefixEnabled) {
        return id
    }
    return when (type) {
        SessionTypeEnum.P2P -> "p2p|$id"
        SessionTypeEnum.Team -> "team|$id"
        SessionTypeEnum.ChatRoom -> "chat|$id"
        SessionTypeEnum.System -> "sys|$id"
        else -> id
    }
}

internal fun sessionTypeFromTag(type: String): SessionTypeEnum {
    return when (type) {
        "p2p" -> SessionTypeEnum.P2P
        "team" -> SessionTypeEnum.Team
        "chat" -> SessionTypeEnum.ChatRoom
        "sys" -> SessionTypeEnum.System
        else -> SessionTypeEnum.None
    }
}

/**
 * Reverses buildUniqueId. When the flag is off, the type cannot be recovered, so every id comes
 * back unchanged as P2P.
 */
internal fun splitUniqueId(id: String): Pair<String, SessionTypeEnum> {
    if (!prefixEnabled) {
        return id to SessionTypeEnum.P2P
    }
    // Example: "team|abc" splits to ["team", "abc"] and gives "abc" to Team. An unknown tag such
    // as "x|abc" gives "abc" to None.
    val list = id.split("|")
    return if (list.size == 2) {
        list[1] to sessionTypeFromTag(list[0])
    } else {
        id to SessionTypeEnum.P2P
    }
}

/**
 * On the main thread the value is set at once. Off it, postValue is used, and LiveData keeps only
 * the last of several posts made before the main thread runs, so a loading state may be skipped
 * when success follows quickly.
 */
internal fun <T> MutableLiveData<T>.postOrSetValue(value: T) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        this.setValue(value)
    } else {
        this.postValue(value)
    }
}

/**
 * Unlike postOrSetValue, each off-main call starts its own coroutine on Main. Every value is
 * assigned, not merged with others.
 */
internal fun <T> MutableLiveData<T>.dispatchSetValue(value: T) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        this.setValue(value)
    } else {
        GlobalScope.launch(Dispatchers.Main) {
            this@dispatchSetValue.value = value
        }
    }
}
