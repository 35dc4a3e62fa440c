/*
 * Chat message of type 16 that carries a UnionAttachment and a recordId read from serverExt; it is
 * shown only when it has a template.
 */
package com.netease.cheers.message.impl.message

import com.netease.cheers.message.impl.message.union.UnionAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Json

class TemplateUnionMessage(raw: IMMessage) : SingleMessage(16, raw) {
    val attachment = raw.attachment as? UnionAttachment

    val template get() = attachment?.template

    @Json(name = "/serverExt/recordId")
    var recordId = -1L


    /**
     * Hidden when the attachment is missing or its template is null or empty.
     */
    override fun isShow() = !attachment?.template.isNullOrEmpty()
}
