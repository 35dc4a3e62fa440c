/*
 * Wraps a NIM IMMessage as an AbsMessage of a given type. When no message is supplied, an empty
 * P2P one is created so raw is never null. Subclasses read direction and content from raw.
 */
package com.netease.live.im.message

import android.content.Context
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.ImField
import com.netease.cloudmusic.im.ImMarker
import com.netease.cloudmusic.im.MessageWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

open class BaseSessionNimMsg(type: Int, input: IMMessage?) :
    AbsMessage(type) {

    /**
     * A null input is replaced by an empty message with a blank account and the current time, so
     * callers can dereference raw without null checks.
     */
    @ImField(false)
    val raw: IMMessage = input ?: MessageBuilder.createEmptyMessage(
        "", SessionTypeEnum.P2P,
        System.currentTimeMillis()
    )

    open fun isReceivedMsg(): Boolean {
        // A message counts as received when NIM marks it incoming, or when uuid is the literal
        // "in", even if raw is outgoing.
        return raw.direct == MsgDirectionEnum.In || uuid == "in"
    }

    override fun parseShowingContent(context: Context, callback: ImMarker?): CharSequence? {
        return null
    }

    override fun parse(wrap: MessageWrapper) {
        super.parse(wrap)
        // Hyphens are stripped after the base parse runs, so for example "a1-b2" becomes "a1b2".
        uuid = uuid.replace("-", "")
    }
}
