/*
 * Builds outgoing messages for one session id and session type through the SDK's MessageBuilder.
 * createFromResource switches on the resource type. Audio, image and video messages are created
 * from the local file, then their attachment gets url and md5 from the resource and an empty scene
 * key. Custom messages wrap the resource's attachment, and every other type falls back to a text
 * message. withContent returns its input unchanged, and createRevokeText returns an empty string.
 */
package chat.message

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * The session type defaults to P2P when none is given.
 */
open class NimMessageCreator(
    id: String, type: SessionTypeEnum = SessionTypeEnum.P2P
) : BaseMessageCreator(id, type) {

    override fun withContent(message: IMMessage, content: String): IMMessage {
        return message
    }

    override fun createTipMessage(sessionId: String, sessionType: SessionTypeEnum): IMMessage {
        return MessageBuilder.createTipMessage(sessionId, sessionType)
    }

    override fun createRevokeText(message: IMMessage, revokeId: String): String {
        return ""
    }

    override fun createFromResource(resource: MessageResource): IMMessage {
        val message = when (resource.type) {
            MsgTypeEnum.audio -> {
                MessageBuilder.createAudioMessage(
                    id, sessionType, resource.file, resource.duration
                ).apply {
                    (attachment as? AudioAttachment)?.apply {
                        url = resource.url
                        md5 = resource.md5
                        nosTokenSceneKey = ""
                    }
                }
            }
            MsgTypeEnum.image -> {
                MessageBuilder.createImageMessage(
                    id, sessionType, resource.file, resource.file?.name ?: ""
                ).apply {
                    (attachment as? ImageAttachment)?.apply {
                        url = resource.url
                        md5 = resource.md5
                        nosTokenSceneKey = ""
                    }
                }
            }
            MsgTypeEnum.video -> {
                MessageBuilder.createVideoMessage(
                    id,
                    sessionType,
                    resource.file,
                    resource.duration,
                    resource.width,
                    resource.height,
                    "${System.currentTimeMillis()}${resource.file?.path}"
                ).apply {
                    (attachment as? VideoAttachment)?.apply {
                        url = resource.url
                        md5 = resource.md5
                        nosTokenSceneKey = ""
                    }
                }
            }
            MsgTypeEnum.custom -> {
                MessageBuilder.createCustomMessage(
                    id, sessionType, resource.attachment
                )
            }
            else -> {
                // Every type not matched above, including text, becomes a text message built from
                // resource.text.
                MessageBuilder.createTextMessage(id, sessionType, resource.text)
            }
        }

        return message
    }
}
