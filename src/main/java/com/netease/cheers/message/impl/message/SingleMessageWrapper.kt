/*
 * Adds translation text and state to a single message, so list diffing also sees translation
 * changes when it compares against a TextMessage.
 */
package com.netease.cheers.message.impl.message

import com.netease.nimlib.sdk.msg.model.IMMessage

abstract class SingleMessageWrapper(type: Int, raw: IMMessage) : SingleMessage(type, raw) {
    var translatedText: String? = null

    var translateState: Int = 0

    override fun areContentsTheSame(compareTo: Any?): Boolean {
        // Translation fields count only when the other item is a TextMessage; otherwise the base
        // comparison decides alone.
        return if (compareTo is TextMessage) {
            super.areContentsTheSame(compareTo) &&
                compareTo.translatedText == translatedText &&
                compareTo.translateState == translateState
        } else {
            super.areContentsTheSame(compareTo)
        }
    }
}
