/*
 * A template message whose showing and hiding depend on visibility and on which side sent it.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

class DefendMessage(raw: IMMessage) : TemplateBaseMessage(6, raw) {
    override fun isShow(): Boolean {
        // A null visibility hides the message, since only an explicit mute of false shows it.
        return visibility?.mute == false
    }

    override fun isInVisible(): Boolean {
        return if (isReceivedMsg()) {
            receiverInvisible
        } else {
            // A sent message is hidden by the sender flag or by visibility.hide.
            senderInvisible || visibility?.hide == true
        }
    }
}
