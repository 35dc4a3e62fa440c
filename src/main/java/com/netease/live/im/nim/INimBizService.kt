package com.netease.live.im.nim

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

/**
 * Business-side calls into the IM SDK that a session context hands out.
 */
interface INimBizService {
    fun registerCustomAttachmentParser(parser: MsgAttachmentParser)
}
