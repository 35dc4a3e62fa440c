/*
 * Base class for custom attachments that serialize to a fixed outer envelope. Subclasses supply
 * only their inner JSON, while the parser sets type and visibility after decoding.
 */
package com.netease.live.im.attachment

import app.AppContext
import app.ServiceLocator
import app.msg.attach.compareVersions
import app.util4.VersionInfo
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.squareup.moshi.Moshi
import org.json.JSONObject

abstract class SingleAttachment : MsgAttachment, INoProguard {
    @Transient
    var visibility: JSONObject? = null
    @Transient
    var type: String = ""
    val moshi: Moshi
        get() = ServiceLocator.getService(INetworkService::class.java).moshi

    /*
    * 消息要求的最低客户端版本，为空则不限制
    * */
    var clientVersionAcquire = ""

    /**
     * Returns true when no minimum version is required or when the current version name is
     * unknown.
     */
    open fun isValid(): Boolean {
        return if (clientVersionAcquire.isEmpty()) {
            true
        } else {
            val curVer = VersionInfo.getVersionName(AppContext.context)
            if (curVer.isNullOrEmpty()) {
                true
            } else {
                // Valid when the required version is at most the current one, for example "2.1"
                // against "2.3".
                compareVersions(clientVersionAcquire, curVer) <= 0
            }
        }
    }

    /**
     * The subclass JSON is put in as a string value, and visibility sits on the outer object.
     */
    override fun toJson(send: Boolean): String {
        val json = JSONObject()
        val content = JSONObject()
        content.put("type", this.type)
        content.put("content", toJson())

        json.put("msgType", 143)
        json.put("content", content)
        visibility?.let {
            json.put("visibility", it)
        }

        return json.toString()
    }

    /**
     * Returns the inner payload only, without the envelope.
     */
    abstract fun toJson(): String
}
