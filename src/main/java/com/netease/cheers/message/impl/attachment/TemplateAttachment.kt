/*
 * Message attachment carrying a template string, a card, a placeholder list and an image path,
 * which serialises itself to JSON.
 */
package com.netease.cheers.message.impl.attachment

import com.netease.cheers.message.TemplateCard.Card
import com.netease.cheers.message.impl.detail.meta.Placeholder
import com.netease.live.im.attachment.SingleAttachment

class TemplateAttachment : SingleAttachment() {
    var template: String? = null
    var card: Card? = null

    var placeholderList: List<Placeholder>? = null
    /**
     * Unlike the nullable fields, image starts as an empty string.
     */
    var image: String = ""
    override fun toJson(): String {
        // Builds a Moshi adapter for this class on every call.
        val schema = moshi.adapter(TemplateAttachment::class.java)
        return schema.toJson(this)
    }
}
