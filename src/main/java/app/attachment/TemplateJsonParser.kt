/*
 * Deserializes the attachment's content object straight into a TemplateAttachment with Moshi,
 * leaving all field mapping to Moshi's adapter for that class; a missing or null content gives
 * null.
 */
package app.attachment

import app.ServiceLocator
import app.msg.attach.AttachmentParser
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.squareup.moshi.Moshi
import org.json.JSONObject

class TemplateJsonParser : AttachmentParser {
    private val moshiLazy : Lazy<Moshi> = lazy {
        ServiceLocator.getService(INetworkService::class.java).moshi
    }

    private val moshi : Moshi
        get() = moshiLazy.value

    override fun parse(attach: JSONObject): MsgAttachment? {
        if (!attach.isNull("content")) {
            val jsonStr = attach.optJSONObject("content")
            // Moshi is resolved from the network service on the first parse that reaches this
            // line.
            return moshi.adapter(TemplateAttachment::class.java).fromJson(jsonStr.toString())
        }
        return null

    }

}
