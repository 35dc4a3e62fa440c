/*
 * Turns a JSON attachment into a MsgAttachment or null; may throw IOException.
 */
package app.msg.attach

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import java.io.IOException
import org.json.JSONObject

interface AttachmentParser {
    @Throws(IOException::class)
    fun parse(attach: JSONObject): MsgAttachment?
}
