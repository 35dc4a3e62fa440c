/*
 * Adds visibility rules for one-to-one messages on top of the NIM-backed base message.
 * Construction copies content and the unread-count flag from raw and sets p2p. parse then fills
 * visibility from raw, but only if it is still unset. isInVisible combines the direction-specific
 * invisibility flag with isVisibleInDetail. abilityContent decodes contact tips from the
 * attachment each time it is read.
 */
package com.netease.live.im.message

import android.content.Context
import app.ServiceLocator
import com.netease.cloudmusic.im.ImField
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.ability.ContactTips
import com.netease.live.im.ability.DiagnoseConfig
import com.netease.cheers.message.MessageAbility
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Json
import org.json.JSONObject

open class P2PMessage(type: Int, val input: IMMessage?) :
    BaseSessionNimMsg(
        type,
        input
    ), DiagnoseConfig {

    @ImField(false)
    var msgContent: String? = raw.content

    @ImField(false)
    var visibility: MessageAbility? = null

    @Json(name = "/senderInvisible")
    var senderInvisible: Boolean = false

    @Json(name = "/receiverInvisible")
    var receiverInvisible: Boolean = false

    @ImField(false)
    var enableReadCount: Boolean = false

    @Json(name = "/serverExt")
    var serverExt: Map<String, Any> = emptyMap()

    /**
     * Recomputed on every access. It yields null when there is no attachment, or when the
     * attachment lacks a "content" string or Moshi fails, because runCatching turns any exception
     * into null.
     */
    override val abilityContent: ContactTips?
        get() {
            val attachStr = input?.attachStr ?: return null
            return runCatching {
                ServiceLocator.getService(INetworkService::class.java).moshi.adapter(ContactTips::class.java)
                    .fromJson(
                        JSONObject(attachStr).getString("content"),
                    )
            }.getOrNull()
        }

    init {
        // A missing config leaves the flag false.
        enableReadCount = raw.config?.enableUnreadCount ?: false
        p2p = true
    }

    open fun isInVisible(): Boolean {
        return when {
            // Received messages check receiverInvisible and sent ones check senderInvisible; in
            // either case, failing isVisibleInDetail also makes the message invisible.
            isReceivedMsg() -> receiverInvisible
            else -> senderInvisible
        } || !isVisibleInDetail()
    }

    open fun isVisibleInDetail(): Boolean {
        return visibility?.let {
            // Visible only when both hide and drop equal false; with no visibility set, the
            // message is visible.
            it.hide == false && it.drop == false
        } ?: true
    }

    open fun isVisibleInSession(): Boolean {
        return visibility?.let {
            // Visible only when mute equals false; with no visibility set, the message is visible.
            it.mute == false
        } ?: true
    }

    override fun parseShowingContent(context: Context, callback: ImMarker?): CharSequence? {
        return null
    }

    override fun parse(wrap: MessageWrapper) {
        super.parse(wrap)
        // A visibility assigned before parse is kept, so parseAbility runs only when none is set.
        if (visibility == null) {
            visibility = MessageAbility.AbilityParser.parseAbility(raw)
        }
    }
}
