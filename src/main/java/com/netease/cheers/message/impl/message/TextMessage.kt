/*
 * Wraps a raw IM message as a text message with type code 1, exposing its content and an optional
 * translation and answering the wrapper's capability checks.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.MessageAbility
import com.netease.nimlib.sdk.msg.model.IMMessage

class TextMessage(raw: IMMessage) : SingleMessageWrapper(1, raw) {

    val content: String? = raw.content

    override fun isShow(): Boolean {
        val visibility: MessageAbility? = this.visibility
        // Shown by default when no visibility is set or its show flag is null.
        return visibility?.show ?: true
    }

    override fun canCopy(): Boolean {
        return true
    }

    /**
     * True only for a non-null, non-empty translation.
     */
    val hasTranslate: Boolean get() = !translateContent.isNullOrEmpty()

    /**
     * Reads the raw message's local extension; a missing key or a non-String value gives null.
     */
    val translateContent: String? get() = raw.localExtension?.get("translatedText") as? String

    override fun canDelete(): Boolean {
        return true
    }

    override fun needOperate(): Boolean {
        return true
    }

    override fun isOfficialMsg(): Boolean {
        return true
    }

    override fun needShowProgress(): Boolean {
        return false
    }

    override fun needShowReadStatus(): Boolean {
        return true
    }
}
