/*
 * Wraps a message whose attachment is audio and exposes read, transfer and playback flags for
 * binding in the chat view. Each getter reads raw again on every call, so the flags follow status
 * changes without any refresh.
 */
package com.netease.cheers.message.impl.message

import androidx.databinding.ObservableBoolean
import com.netease.cloudmusic.im.ImField
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import res.DrawableRes2
import app.contact.query.StatefulMessage

class AudioMessage(raw: IMMessage) : SingleMessage(3, raw), StatefulMessage {
    /**
     * This is null when the attachment is not audio, and isValid then returns false.
     */
    val attachment = raw.attachment as? AudioAttachment

    @ImField(false)
    val playing = ObservableBoolean(false)

    val read: Boolean
        get() = raw.status == MsgStatusEnum.read

    /**
     * True while the attachment status is fail or still the default def value.
     */
    val notSuccess: Boolean
        get() = raw.attachStatus == AttachStatusEnum.fail || raw.attachStatus == AttachStatusEnum.def

    val playingIcon: String
        get() = "res:///" + if (isReceivedMsg()) DrawableRes2.audioPlayingReceived else DrawableRes2.audioPlayingSent

    val transferred: Boolean
        get() = raw.attachStatus == AttachStatusEnum.transferred

    override fun needOperate(): Boolean = true

    override fun isShow(): Boolean {
        return true
    }

    override fun isValid(): Boolean {
        return attachment != null
    }

    override fun needShowReadStatus(): Boolean {
        return true
    }

    override fun canDelete(): Boolean = true
}
