/*
 * Single attachment holding one template string, serialised by toJson through the inherited
 * moshi's adapter for this class.
 */
package com.netease.cheers.message.impl.message.union

import com.netease.live.im.attachment.SingleAttachment

class UnionAttachment : SingleAttachment() {

    var template = ""

    override fun toJson(): String {
        return moshi.adapter(UnionAttachment::class.java).toJson(this)
    }
}
