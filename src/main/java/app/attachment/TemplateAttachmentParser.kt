/*
 * Builds a TemplateAttachment from message attachment JSON whose template and placeholders sit
 * under content.content.templateContent. Placeholders are decoded one by one with a lazily fetched
 * Moshi instance. Each entry's parameters object is decoded separately into a map.
 */
package app.attachment

import app.ServiceLocator
import app.msg.attach.AttachmentParser
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cheers.message.impl.detail.meta.Placeholder
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONObject

class TemplateAttachmentParser : AttachmentParser {
    /**
     * Fetched from the network service on first use rather than at construction.
     */
    private val moshiLazy: Lazy<Moshi> = lazy {
        ServiceLocator.getService(INetworkService::class.java).moshi
    }

    private val moshi: Moshi
        get() = moshiLazy.value

    override fun parse(attach: JSONObject): MsgAttachment? {
        if (!attach.isNull("content")) {
            val contentLevel1 = attach.optJSONObject("content")
            // A missing object at any level down to templateContent makes parse return null rather
            // than an empty attachment.
            val templateObj = contentLevel1?.optJSONObject("content")?.optJSONObject("templateContent") ?: return null

            val attachment = TemplateAttachment()
            attachment.template = templateObj.optString("template")
            val pl = templateObj.optJSONArray("placeholderList")
            val placeholderList = mutableListOf<Placeholder>()
            // A null or empty array leaves placeholderList as an empty list, never null.
            if (pl != null && pl.length() > 0) {
                for (i in 0..pl.length()) {
                    val plObj = pl.optJSONObject(i) ?: continue
                    val placeHolder = moshi.adapter(Placeholder::class.java).fromJson(plObj.toString())
                    val parametersObj = plObj.optJSONObject("parameters")
                    if (parametersObj != null) {
                        // Replaces the parameters set by the Placeholder adapter with a plain map;
                        // untyped JSON numbers arrive as Double, e.g. 2 becomes 2.0.
                        val parametersMap = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).fromJson(parametersObj.toString())
                        placeHolder?.parameters = parametersMap
                    }
                    // Null decodes are dropped.
                    placeHolder?.run(placeholderList::add)
                }
            }
            attachment.placeholderList = placeholderList
            return attachment
        }
        return null
    }
}
