/*
 * Describes an outgoing message before it becomes an SDK message: a fixed message type plus
 * mutable payload fields such as file, url, md5, size, duration, text or a custom attachment. The
 * companion factories create one instance per type and fill only the fields that type uses. All
 * other fields keep their defaults of null, zero, empty string or empty map.
 * NimMessageCreator.createFromResource later reads these fields according to the type.
 */
package chat.message

import androidx.collection.ArrayMap
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import java.io.File

open class MessageResource {
    /**
     * Set once at construction, and decides which fields a creator reads.
     */
    val type: MsgTypeEnum

    constructor(type: MsgTypeEnum) {
        this.type = type
    }

    var file: File? = null
    var duration: Long = 0
    var attachment: MsgAttachment? = null
    var text: String = ""
    var width: Int = 0
    var height: Int = 0
    var url: String = ""
    var md5: String = ""

    var title: String = ""
    /**
     * The text, image and audio factories accept extra data here; video and custom leave it as the
     * empty map.
     */
    var ext: Map<String, Any?> = emptyMap()
    var label: String = ""
    /**
     * Each instance gets its own mutable map, which no factory here fills.
     */
    var attributes = ArrayMap<String, Any?>()

    companion object FACTORY {
        fun text(content: String, ext: Map<String, Any?> = emptyMap()): MessageResource {
            return MessageResource(MsgTypeEnum.text).apply {
                this.text = content
                this.ext = ext
            }
        }

        fun image(file: File, md5: String, url: String, ext: Map<String, Any?> = emptyMap()): MessageResource {
            return MessageResource(MsgTypeEnum.image).apply {
                this.file = file
                this.md5 = md5
                this.url = url
                this.ext = ext
            }
        }

        fun audio(
            file: File, md5: String, url: String, duration: Long, ext: Map<String, Any?> = emptyMap()
        ): MessageResource {
            return MessageResource(MsgTypeEnum.audio).apply {
                this.file = file
                this.md5 = md5
                this.url = url
                this.duration = duration
                this.ext = ext
            }
        }

        // Video takes width and height but no ext, unlike audio.
        fun video(
            file: File,
            md5: String,
            url: String,
            duration: Long,
            width: Int,
            height: Int
        ): MessageResource {
            return MessageResource(MsgTypeEnum.video).apply {
                this.file = file
                this.md5 = md5
                this.url = url
                this.width = width
                this.height = height
                this.duration = duration
            }
        }

        // Custom messages carry their payload in attachment, so file stays null.
        fun custom(
            attachment: MsgAttachment, url: String, title: String, width: Int, height: Int
        ): MessageResource {
            return MessageResource(MsgTypeEnum.custom).apply {
                this.attachment = attachment
                this.url = url
                this.title = title
                this.width = width
                this.height = height
            }
        }
    }
}
