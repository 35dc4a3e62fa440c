/*
 * Converts SDK IMMessage objects to and from the JSON shape exchanged with the bridge.
 * messageToJson starts from the SDK's own JSON, where numeric keys hold fields and "10" holds the
 * attachment. It adds named fields such as isSelf, deliveryState, selfAccId, ability and
 * streamConfig, then rewrites the attachment through expandContentJson and putAttachmentInfo.
 * createMessageFromJson goes the other way, first stripping every non-numeric key so only
 * numeric-keyed fields reach MessageBuilder.
 */
package com.netease.cheers.message.impl.rpc

import com.netease.cheers.message.MessageAbility
import app.ServiceLocator
import app.login4.LoginManager
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Types
import org.json.JSONObject

/**
 * Always writes all five flags, and a null ability gives all false.
 */
fun putAbility(messageJson: JSONObject?, ability: MessageAbility?) {
    if (messageJson == null) return
    val json = JSONObject().apply {
        put("drop", ability?.drop ?: false)
        put("hide", ability?.hide ?: false)
        put("mute", ability?.mute ?: false)
        put("stub", ability?.stub ?: false)
        put("burn", ability?.burn ?: false)
    }
    messageJson.put("ability", json)
}

fun putAttachmentInfo(messageJson: JSONObject?, path: String?, thumbUrl: String?, coverPath: String?) {
    if (messageJson == null) return
    val attachJson = messageJson.optString("10")
    if (attachJson.isNotEmpty()) {
        var needUpdate = false
        if (!path.isNullOrEmpty()) {
            needUpdate = true
        }
        // This is a raw substring test on the attachment text. Any key ending in dur, such as
        // {"dur":3000}, triggers an update that copies the value to "duration":3000.
        if (attachJson.contains("dur\"")) {
            needUpdate = true
        }
        if (!thumbUrl.isNullOrEmpty()) {
            needUpdate = true
        }
        // coverPath alone never triggers the update. It is written only when path, a dur key or
        // thumbUrl already did.
        if (needUpdate) {
            val attachJsonObj = JSONObject(attachJson)
            if (!path.isNullOrEmpty()) {
                attachJsonObj.put("path", path)
            }
            if (attachJson.contains("dur\"")) {
                val dur = attachJsonObj.optLong("dur")
                attachJsonObj.put("duration", dur)
            }
            if (!coverPath.isNullOrEmpty()) {
                attachJsonObj.put("coverPath", coverPath)
            }
            if (!thumbUrl.isNullOrEmpty()) {
                attachJsonObj.put("coverUrl", thumbUrl)
            }
            // The rewritten attachment goes back as a nested object. When no update happens, "10"
            // keeps its string form.
            messageJson.put("10", attachJsonObj)
        }
    }
}

fun putStreamConfig(messageJson: JSONObject?, message: IMMessage?) {
    if (messageJson == null || message == null) return
    val streamConfig = message.streamConfig
    streamConfig?.run {
        val status = status.value
        val streamConfigJson = JSONObject().apply {
            put("status", status)
        }
        messageJson.put("streamConfig", streamConfigJson)
    }
}

/**
 * Any exception from stripping or building is swallowed and yields null.
 */
fun createMessageFromJson(messageJson: String?): IMMessage? {
    try {
        return MessageBuilder.createFromJson(removeNumericKeys(messageJson))
    } catch (e: Exception) {
    }
    return null
}

fun messageToJson(message: IMMessage?, imagePath: String? = "", audioPath: String? = "", videoPath: String? = "",
                  ability: MessageAbility? = null
): JSONObject {
    if (message == null) {
        return JSONObject()
    }
    val json = MessageBuilder.convertMessageToJson(message)
    val messageJson = JSONObject(json)
    messageJson.put("isSelf", message.direct == MsgDirectionEnum.Out)
    // Maps the status to 2 for success, 1 for sending, 0 for fail, and -1 for any other status.
    val deliveredState = when (message.status) {
        MsgStatusEnum.success -> 2
        MsgStatusEnum.fail -> 0
        MsgStatusEnum.sending -> 1
        else -> -1
    }
    messageJson.put("deliveryState", deliveredState)
    val fileAttachment = message.attachment
    val filePath = (fileAttachment as? FileAttachment)?.path ?: ""
    // The path priority is imagePath, then audioPath, then videoPath, then the attachment's own
    // path. For example, if only audioPath "a.aac" is given, the result is "a.aac".
    var realImagePath = imagePath
    if (realImagePath.isNullOrEmpty() && !audioPath.isNullOrEmpty()) {
        realImagePath = audioPath
    }
    if (realImagePath.isNullOrEmpty() && !videoPath.isNullOrEmpty()) {
        realImagePath = videoPath
    }
    if (realImagePath.isNullOrEmpty()) {
        realImagePath = filePath
    }
    messageJson.put("selfAccId", LoginManager.getImAccId())
    message.localExtension?.let { localExtension ->
        var type = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        // Key "46" receives localExtension as a JSON string, serialized by Moshi as a map of
        // string to any.
        messageJson.put("46", ServiceLocator.getService(INetworkService::class.java).moshi.adapter<Map<*, *>>(type).toJson(localExtension))
    }
    val videoAttachment = fileAttachment as? VideoAttachment
    // For video messages, the file path is passed as coverPath and thumbUrl as coverUrl. Other
    // messages pass empty strings, which putAttachmentInfo skips.
    val videoCoverPath = videoAttachment?.path ?: ""
    val previewImagePath = videoAttachment?.thumbUrl ?: ""

    messageJson.expandContentJson()
    putAbility(messageJson, ability)
    putStreamConfig(messageJson, message)
    putAttachmentInfo(messageJson, realImagePath, previewImagePath, videoCoverPath)
    return messageJson
}

/**
 * 扩充content层级，message.content在json结构中是字符串，原生需要转为json格式
 */
fun JSONObject?.expandContentJson() {
    if (this == null) {
        return
    }
    val attachJson = optString("10")
    if (attachJson.isNotEmpty()) {
        // Any parse failure, such as inner content that is not a JSON object, is swallowed and
        // leaves "10" unchanged.
        runCatching {
            val attachJsonObj = JSONObject(attachJson)
            val contentStr = attachJsonObj.optJSONObject("content")?.optString("content")
            if (!contentStr.isNullOrEmpty()) {
                attachJsonObj.optJSONObject("content")?.put("content", JSONObject(contentStr))
                // For example, {"content":{"content":"{\"a\":1}"}} gets a nested object at
                // content.content, and the whole attachment is stored back as a string.
                put("10", attachJsonObj.toString())
            }
        }

    }
}

/**
 * 只保留可以转换成整数的Key
 */
fun removeNumericKeys(messageJson: String?): String {
    // Keeps only keys that parse as Int and drops all others. For example,
    // {"10":"x","isSelf":true} becomes {"10":"x"}, which removes the fields messageToJson adds.
    // Invalid JSON yields an empty string.
    if (messageJson.isNullOrEmpty()) {
        return ""
    }
    return try {
        // 解析Json字符串
        val jsonObject = JSONObject(messageJson)
        val iterator = jsonObject.keys()
        val keysToRemove = mutableListOf<String>()

        // 收集需要删除的非数字Key
        while (iterator.hasNext()) {
            val key = iterator.next()
            // 不能转换成整数的key需要删除
            if (key.toIntOrNull() == null) {
                keysToRemove.add(key)
            }
        }

        // 删除收集到的非数字Key
        for (key in keysToRemove) {
            jsonObject.remove(key)
        }

        // 返回删除了非数字Key后的Json字符串
        jsonObject.toString()
    } catch (e: Exception) {
        ""
    }
}
