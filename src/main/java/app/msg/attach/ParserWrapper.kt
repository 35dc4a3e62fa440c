/*
 * Wraps an SDK attachment parser in the coexist SDK's parser interface.
 */
package app.msg.attach

import com.netease.nimlib.coexist.sdk.msg.attachment.MsgAttachmentParser

internal class ParserWrapper(private val parser: com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser) : MsgAttachmentParser {}
