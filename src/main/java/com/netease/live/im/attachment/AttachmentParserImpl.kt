/*
 * Turns a message's raw attachment string into a MsgAttachment by choosing a parser from
 * registries keyed by the outer msgType and the inner content type. parse tries a direct JSON
 * parser first, then a class decoded with Moshi, then a keyed AttachmentParser. When the content
 * has no type, it falls back to the global parsers. initParser must run once so that this instance
 * is registered with the session's service, and any exception during parsing yields null.
 */
package com.netease.live.im.attachment

import app.msg.attach.AttachmentParser
import com.netease.live.im.session.context.ISessionContext
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.squareup.moshi.Moshi
import org.json.JSONObject

class AttachmentParserImpl : IAttachmentParser {

    /**
     * Maps msgType, then the inner type string, to a class that Moshi decodes from the nested
     * content string.
     */
    private val map = hashMapOf<Int, HashMap<String, Class<out MsgAttachment>>>()
    /**
     * Consulted last, only when neither jsonParsers nor map has an entry for the msgType and type
     * pair.
     */
    private val parsers = hashMapOf<Int, HashMap<String, AttachmentParser>>()
    /**
     * Tried in insertion order for messages whose content lacks a type, and the two-argument
     * register keeps this list free of duplicates.
     */
    private val globalParsers = arrayListOf<AttachmentParser>()
    private val jsonParsers = hashMapOf<Int, HashMap<String, AttachmentParser>>()
    private val moshi: Moshi by lazy(MoshiSupplier)
    /**
     * Makes initParser take effect only once, so later calls keep the first key name and do not
     * register again.
     */
    private var first = true
    private var visibilityName = "visibility"

    override fun initParser(name: String, context: ISessionContext) {
        if (!first) return
        first = false
        this.visibilityName = name

        context.nimBizService.registerCustomAttachmentParser(this)
    }

    override fun parse(attach: String?): MsgAttachment? {
        if (attach.isNullOrEmpty()) return null
        // Declared outside runCatching so that the apply block below can stamp the parsed type on
        // the result.
        var type = ""
        return runCatching {
            val json = JSONObject(attach)
            val msgType = json.optInt("msgType", 0)
            val jsonContent = json.optJSONObject("content")
            if (jsonContent == null || jsonContent.isNull("type")) {
                // 没有业务type时依次尝试全局解析器，取第一个成功的结果
                var result: MsgAttachment? = null
                // The first parser that returns without throwing ends the loop, even if it
                // returned null. A thrown error is printed and the next parser is tried.
                for (parser in globalParsers) {
                    val runCatching = runCatching {
                        parser.parse(json)
                    }
                    runCatching.exceptionOrNull()?.printStackTrace()

                    if (runCatching.isSuccess) {
                        result = runCatching.getOrNull()
                        break
                    }
                }
                result
            } else {
                type = jsonContent.optString("type")
                // For example, {"msgType":143,"content":{"type":"gift",...}} is looked up under
                // key 143 and then "gift".
                val attachmentParser = jsonParsers[msgType]?.get(type)
                val visibility = if (attachmentParser != null) {
                    attachmentParser.parse(json)
                } else {
                    val clazz = map[msgType]?.get(type)
                    if (clazz == null) {
                        parsers[msgType]?.get(type)?.parse(json)
                    } else {
                        // Only the nested content value, read as a string, is handed to the
                        // adapter, not the whole message JSON.
                        moshi.adapter(clazz).fromJson(jsonContent.optString("content").toString())
                    }
                }

                // Only SingleAttachment results carry visibility, and a non-object value under the
                // key sets it to null.
                if (!jsonContent.isNull(visibilityName) && visibility is SingleAttachment) {
                    visibility.visibility = jsonContent.optJSONObject(visibilityName)
                }

                visibility
            }
        }.also { it.exceptionOrNull()?.printStackTrace() }.getOrNull().apply {
            if (type.isNotEmpty() && this is SingleAttachment) {
                this.type = type
            }
        }
    }

    override fun register(msgType: Int, type: String, clazz: Class<out MsgAttachment>) {
        map.getOrPut(msgType) {
            hashMapOf()
        }[type] = clazz
    }

    override fun registerJson(msgType: Int, type: String, parser: AttachmentParser) {
        jsonParsers.getOrPut(msgType) {
            hashMapOf()
        }[type] = parser
    }

    override fun unregister(msgType: Int, type: String, clazz: Class<out MsgAttachment>) {
        map[msgType]?.remove(type)
    }

    override fun unregisterJson(msgType: Int, type: String, parser: AttachmentParser) {
        jsonParsers[msgType]?.remove(type)
    }

    override fun unregister(type: String, parser: AttachmentParser, msgType: Int) {
        parsers[msgType]?.remove(type)
    }

    override fun unregister(msgType: Int, parser: AttachmentParser) {
        if (globalParsers.contains(parser)) {
            globalParsers.remove(parser)
        }
    }

    override fun register(msgType: Int, type: String, parser: AttachmentParser) {
        parsers.getOrPut(msgType) {
            hashMapOf()
        }[type] = parser
    }

    /**
     * msgType is not used here, because global parsers are not keyed.
     */
    override fun register(msgType: Int, parser: AttachmentParser) {
        if (globalParsers.contains(parser).not()) {
            globalParsers.add(parser)
        }
    }
}
