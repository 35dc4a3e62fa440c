/*
 * Registers attachment parsers for message type 143 on an object that hands all parsing work to a
 * delegated AttachmentParserImpl. Each registration uses a string key with either a parser
 * instance or an attachment class. One registration has no key. After all registrations,
 * initParser is called with "visibility". The init block runs on first access to the object;
 * MessageInitializer reaches it when it registers the object as IAttachmentParser.
 */
package com.netease.cheers.message.impl

import com.netease.cheers.message.impl.attachment.CreditChangeAttachment
import com.netease.cheers.message.impl.attachment.InviteCallAttachment
import com.netease.cheers.message.impl.attachment.OfficialImageAttachment
import com.netease.cheers.message.impl.attachment.OfficialTextAttachment
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cheers.message.impl.message.union.UnionAttachment
import com.netease.cheers.message.impl.reply.IntimacyUnlockAttachment
import com.netease.cheers.message.impl.reply.ReplyTaskAttachment
import com.netease.cloudmusic.INoProguard
import com.netease.live.im.attachment.AttachmentParserImpl
import com.netease.live.im.attachment.IAttachmentParser
import app.attachment.IndexedTemplateAttachmentParser
import app.attachment.TemplateAttachmentParser
import app.attachment.TemplateJsonParser

/**
 * The register and initParser calls resolve to the AttachmentParserImpl delegate, so the delegate
 * holds every registration.
 */
internal object BaeIMManager : IAttachmentParser by AttachmentParserImpl(), INoProguard {
    init {
        register(143, TemplateJsonParser())
        // Each indexed parser is built with the same name it is registered under.
        register(143, "templateTextV2", IndexedTemplateAttachmentParser("templateTextV2"))
        register(143, "sysTipText", IndexedTemplateAttachmentParser("sysTipText"))
        register(143, "sysTipTextV3", IndexedTemplateAttachmentParser("sysTipTextV3"))
        // Four keys share the TemplateAttachment class, and the thumbnail and largeImage keys both
        // map to OfficialImageAttachment.
        register(143, "sysTipImg", TemplateAttachment::class.java)
        register(143, "sysTipImageText", TemplateAttachment::class.java)
        register(143, "sysTipImgV1", TemplateAttachment::class.java)
        register(143, "sysTipImgBtn", TemplateAttachment::class.java)
        register(143, "sysTipImgBtnCust", TemplateAttachmentParser())
        register(143, "rtcIniviteCall", InviteCallAttachment::class.java)
        register(143, "thumbnail", OfficialImageAttachment::class.java)
        register(143, "largeImage", OfficialImageAttachment::class.java)
        register(143, "secretaryText", OfficialTextAttachment::class.java)
        register(143, "rewardResult", CreditChangeAttachment::class.java)
        register(143, "startQuickReplyTask", ReplyTaskAttachment::class.java)
        register(143, "intimacyUnlock", IntimacyUnlockAttachment::class.java)
        register(143, "unionInvite", UnionAttachment::class.java)

        // This call comes after every register call in the block.
        initParser("visibility")
    }
}
