/*
 * Helpers for NIM messages and mutable maps. One reads a display nickname and avatar from a
 * message's remote extension. The others write a map entry only when the new value differs from
 * the stored one.
 */
package nim.message

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

val IMMessage.senderInfo: Pair<String, String>
	get() {
		val unMap = remoteExtension
		if (unMap.isNullOrEmpty()) {
			return "" to ""
		}
		// Incoming messages read sender fields and others read receiver fields. serverExt wins
		// over clientExt, and any missing or non-String value becomes empty.
		val serverExt = unMap.getNestedMap("serverExt")
		val clientExt = unMap.getNestedMap("clientExt")
		val isIn = direct == MsgDirectionEnum.In
		val nickKeyName = if (isIn) "senderNickName" else "receiverNickName"
		val avatarKeyName = if (isIn) "senderAvatarImgUrl" else "receiverAvatarImgUrl"
		return (serverExt?.get(nickKeyName) as? String ?: clientExt?.get(nickKeyName) as? String ?: "") to
			(serverExt?.get(avatarKeyName) as? String ?: clientExt?.get(avatarKeyName) as? String ?: "")
	}

fun MutableMap<String, Any>.updateUrlIfChanged(key: String, input: String?): Boolean {
    val oldUrl = get(key) as? String ?: ""
    if (null == input) {
        return false
    }
    if (input == oldUrl) {
        return false
    }
    // Compares from the last slash on, so "a/x.png" and "b/x.png" both give "/x.png" and no update
    // is made.
    val newUrlFileName = input.lastIndexOf("/").let { if (it >= 0) input.subSequence(it, input.length) else input }
    val oldUrlFileName =  oldUrl.lastIndexOf("/").let { if (it >= 0) oldUrl.subSequence(it, oldUrl.length) else oldUrl }
    if (newUrlFileName == oldUrlFileName) {
        return false
    }
    put(key, input)
    return true
}

fun <V : Any> MutableMap<String, Any>.putIfChanged(key: String, input: V?): Boolean {
    // A null input is never stored and never removes an existing entry.
    if (get(key) != input && input != null) {
        put(key, input)
        return true
    }
    return false
}
