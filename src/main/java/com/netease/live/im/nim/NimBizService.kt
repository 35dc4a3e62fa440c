/*
 * Registers a custom message attachment parser with the standard NIM message service, passing the
 * caller's parser on unchanged.
 */
package com.netease.live.im.nim

import com.netease.cloudmusic.INoProguard
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser

internal object NimBizService : INimBizService, INoProguard {

    override fun registerCustomAttachmentParser(parser: MsgAttachmentParser) = NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(parser)
}
