/*
 * Wraps an image message and tracks upload progress while this side is still sending. The caller
 * stores progress, and showProgressNum turns it into a whole percentage only while showProgress
 * holds.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.model.AttachmentProgress
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.log2.DebugLog

class ImageMessage(raw: IMMessage) : SingleMessage(2, raw) {
    val attachment: ImageAttachment? = raw.attachment as? ImageAttachment
    /**
     * Set from outside as transfer updates arrive, and null yields 0.
     */
    var progress: AttachmentProgress? = null

    override fun isOfficialMsg(): Boolean = true

    override fun isValid(): Boolean {
        return attachment != null
    }

    override fun isShow(): Boolean {
        return true
    }

    val showProgress: Boolean
        get() = !isReceivedMsg() && raw.status == MsgStatusEnum.sending

    val showProgressNum: Int
        get() {
            return if (showProgress) {
                val total = progress?.total?.toFloat() ?: 0f
                if (total > 0) {
                    // Example: 512 transferred of 2048 total gives 512 / 2048 * 100 = 25. A
                    // missing or zero total returns 0 before this division runs.
                    val num = ((progress?.transferred ?: 0L) / total * 100).toInt()
                    DebugLog.logDebug("showProgressNum", "$num")
                    num
                } else 0
            } else 0
        }

    override fun needOperate(): Boolean = true

    override fun needShowProgress(): Boolean = false

    override fun needShowReadStatus(): Boolean = true

    override fun canDelete(): Boolean = true
}
