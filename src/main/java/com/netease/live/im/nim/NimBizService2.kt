/*
 * Implements INimBizService against the coexist variant of the NIM SDK, whose message service is
 * given the caller's parser inside a ParserWrapper.
 */
package com.netease.live.im.nim

import app.msg.attach.ParserWrapper
import com.netease.cloudmusic.INoProguard
import com.netease.nimlib.coexist.sdk.NIMClient
import com.netease.nimlib.coexist.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

internal object NimBizService2 : INimBizService, INoProguard {
    override fun registerCustomAttachmentParser(parser: MsgAttachmentParser) {
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(ParserWrapper(parser))
    }
}
