/*
 * Turns a raw IM message into the typed message the chat UI shows. The class is chosen from the
 * message type and, for custom messages, from the attachment class and its type string. A
 * capability check runs first and can return a placeholder card at once; otherwise the chosen
 * message is filled from a MessageWrapper built by RawMessageConverterImpl. Anything unmatched,
 * including branches that yield null, ends as a NotSupportMessage that points the user to an
 * upgrade.
 */
package app.session.message

import app.im.ui.MessageFactory
import com.netease.cheers.message.impl.attachment.OfficialImageAttachment
import com.netease.cheers.message.impl.attachment.OfficialTextAttachment
import com.netease.cheers.message.impl.attachment.TemplateAttachment
import com.netease.cheers.message.TemplateCard.Card
import com.netease.cheers.message.impl.detail.meta.Placeholder
import com.netease.cheers.message.impl.detail.meta.TemplateCard
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.DefendMessage
import com.netease.cheers.message.impl.message.ImageMessage
import com.netease.cheers.message.impl.message.NotSupportMessage
import com.netease.cheers.message.impl.message.SecretaryLargeImageMessage
import com.netease.cheers.message.impl.message.SecretaryTextMessage
import com.netease.cheers.message.impl.message.SecretaryThumbnailMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.SysImageMessage
import com.netease.cheers.message.impl.message.SysTipMessage
import com.netease.cheers.message.impl.message.TemplateMessage
import com.netease.cheers.message.impl.message.TemplateUnionMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cheers.message.impl.message.TipMessage
import com.netease.cheers.message.impl.message.union.UnionAttachment
import com.netease.cheers.message.impl.session.meta.loadString
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cheers.message.KTemplateCard
import com.netease.cheers.message.MessageAbility
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import app.stats.DevLogger
import app.res.StringRes2
import com.netease.appservice.router.RouterLinks
import java.io.Serializable

class SingleMessageFactory : MessageFactory {
    /**
     * One converter instance is reused for every message this factory builds.
     */
    private val wrapperConverter: RawMessageConverter = RawMessageConverterImpl()

    override fun create(message: Serializable): AbsMessage? {
        // Payloads that are not IM messages return null rather than a placeholder.
        if (message !is IMMessage) return null
        val ability = MessageAbility.AbilityParser.parseAbility(message)
        // A stub ability that carries a stub message shows that card instead; a stub without one
        // falls through to normal type dispatch.
        if (ability != null && ability.stub) {
            val stubMessage = ability.stubMessage
            if (stubMessage != null) {
                return NotSupportMessage(message, (stubMessage as KTemplateCard?).toTemplateCard())
            }
        }
        val type: MsgTypeEnum? = message.msgType
        val middleMsg: SingleMessage? = when (type) {
            MsgTypeEnum.text -> TextMessage(message)
            MsgTypeEnum.custom -> {
                val attachment = message.attachment
                // Logs the attachment JSON; a null attachment logs the text "null".
                DevLogger.log("LABEL_SINGLE_CHAT_IM", "SingleIMFactory", attachment?.toJson(false).toString())
                // Known attachment classes with an unrecognized type string yield null here, and
                // that null is replaced by the upgrade placeholder later. Only attachments of an
                // unlisted class go straight to createNotSupported.
                when (attachment) {
                    is TemplateAttachment -> when (attachment.type) {
                        "templateText", "templateTextV2" -> TemplateMessage(message)
                        "sysTipImageText", "sysTipImg", "sysTipImgV1" -> SysImageMessage(
                            message
                        )
                        "sysTipText", "sysTipTextV3" -> SysTipMessage(message)
                        "sysTipImgBtn", "sysTipImgBtnCust" -> DefendMessage(
                            message
                        )
                        else -> null
                    }
                    is UnionAttachment -> if (attachment.type == "unionInvite") TemplateUnionMessage(message) else null
                    is OfficialImageAttachment -> when (attachment.type) {
                        "thumbnail" -> SecretaryThumbnailMessage(
                            message
                        )
                        "largeImage" -> SecretaryLargeImageMessage(
                            message
                        )
                        else -> null
                    }
                    is OfficialTextAttachment -> SecretaryTextMessage(message)
                    else -> createNotSupported(message)
                }
            }
            MsgTypeEnum.image -> ImageMessage(message)
            MsgTypeEnum.audio -> AudioMessage(message)
            MsgTypeEnum.tip -> TipMessage(message)
            else -> createNotSupported(message)
        }
        // Every non-null result, placeholders from the branches included, is parsed from a fresh
        // wrapper before it is returned.
        middleMsg?.parse(wrapperConverter.toWrapper(message))
        // A null from an inner branch gets a placeholder that skips the parse step above.
        return middleMsg ?: createNotSupported(message)
    }

    /**
     * Copies a KTemplateCard into a TemplateCard field by field. A null receiver yields an empty
     * card, and a null inner card still produces a Card whose fields are all null.
     */
    fun KTemplateCard?.toTemplateCard(): TemplateCard {
        val message = this
        if (message == null) return TemplateCard()
        val value = TemplateCard()
        value.template = message.template
        value.card = Card().apply {
            imgUrl = message.card?.imgUrl
            majorTitle = message.card?.majorTitle
            minorTitle = message.card?.minorTitle
            url = message.card?.url
        }
        // A null placeholder list stays null rather than becoming empty.
        value.placeholderList = message.placeholderList?.map { holder ->
            Placeholder().apply {
                this.type = holder.type
                this.url = holder.url
                this.text = holder.text
                this.value = holder.value
            }
        }
        return value
    }

    /**
     * Builds the fallback card: the template is a localized prefix followed by a {?} marker, with
     * one URL placeholder that carries the upgrade label and a link built from the upgrade/check
     * route.
     */
    fun createNotSupported(message: IMMessage): NotSupportMessage {
        val template = "${loadString(StringRes2.prefix)}{?}"
        val placeholderList = mutableListOf<Placeholder>()
        placeholderList.add(
            Placeholder().apply {
                this.text = loadString(StringRes2.upgradeText)
                this.type = "URL"
                this.url = RouterLinks.getUri(listOf("upgrade/check")).toString()
            }
        )
        val templateCard = TemplateCard()
        templateCard.template = template
        templateCard.placeholderList = placeholderList
        return NotSupportMessage(message, templateCard)
    }
}
