/*
 * Builds, once at class initialization, a single shared list of TypeKey entries and hands it out
 * through getHolderMappings. Each entry pairs a message or session data class with a holder class
 * and a LayoutIdConstants layout id. Entries stay in the order of the add calls. A data class
 * often appears several times with different holders, and even the same data class with the same
 * layout id repeats with different holders. So code reading the list cannot pick a single holder
 * from either value alone.
 */
package app.message.detail;

import app.resource.LayoutIdConstants;

import com.netease.cheers.message.impl.detail.holder.NotSupportHolder;
import com.netease.cheers.message.impl.detail.holder.SecretaryLargeImageHolder;
import com.netease.cheers.message.impl.detail.holder.SecretaryTextHolder;
import com.netease.cheers.message.impl.detail.holder.SecretaryThumbnailHolder;
import com.netease.cheers.message.impl.detail.holder.vh.DefendMessageHolder;
import com.netease.cheers.message.impl.detail.holder.vh.InviteCallViewHolder;
import com.netease.cheers.message.impl.detail.holder.vh.MessageCardVH;
import com.netease.cheers.message.impl.detail.holder.vh.OfficialTextHolder;
import com.netease.cheers.message.impl.detail.holder.vh.SysImageMessageHolder;
import com.netease.cheers.message.impl.detail.holder.vh.SysTipMessageHolder;
import com.netease.cheers.message.impl.detail.holder.vh.TemplateHolder;
import com.netease.cheers.message.impl.detail.holder.vh.TemplateUnionHolder;
import com.netease.cheers.message.impl.detail.holder.vh.TipMessageHolder;
import com.netease.cheers.message.impl.detail.holder.vh.receiver.AudioReceiveHolder;
import com.netease.cheers.message.impl.detail.holder.vh.receiver.ImageReceiveHolder;
import com.netease.cheers.message.impl.detail.holder.vh.receiver.IntimacyUnlockHolder;
import com.netease.cheers.message.impl.detail.holder.vh.receiver.TemplateReceiveHolder;
import com.netease.cheers.message.impl.detail.holder.vh.receiver.TextReceiveHolder;
import com.netease.cheers.message.impl.detail.holder.vh.sender.AudioSendHolder;
import com.netease.cheers.message.impl.detail.holder.vh.sender.ImageSendHolder;
import com.netease.cheers.message.impl.detail.holder.vh.sender.TemplateSendHolder;
import com.netease.cheers.message.impl.detail.holder.vh.sender.TextSendHolder;
import com.netease.cheers.message.impl.message.AudioMessage;
import com.netease.cheers.message.impl.message.DefendMessage;
import com.netease.cheers.message.impl.message.ImageMessage;
import com.netease.cheers.message.impl.message.InviteCallMessage;
import com.netease.cheers.message.impl.message.MessageCardNotice;
import com.netease.cheers.message.impl.message.SecretaryLargeImageMessage;
import com.netease.cheers.message.impl.message.SecretaryTextMessage;
import com.netease.cheers.message.impl.message.SecretaryThumbnailMessage;
import com.netease.cheers.message.impl.message.SysImageMessage;
import com.netease.cheers.message.impl.message.SysTipMessage;
import com.netease.cheers.message.impl.message.TemplateMessage;
import com.netease.cheers.message.impl.message.TemplateUnionMessage;
import com.netease.cheers.message.impl.message.TextMessage;
import com.netease.cheers.message.impl.message.TipMessage;
import com.netease.cheers.message.impl.reply.IntimacyUnlockMessage;
import com.netease.cheers.message.impl.session.friend.sub.UserRelationInfo;
import com.netease.cheers.message.impl.session.friend.sub.vh.FriendViewHolder;
import com.netease.cheers.message.impl.session.intimacy.IntimacyItemViewHolder;
import com.netease.cheers.message.impl.session.item.BannerSessionViewHolder;
import com.netease.cheers.message.impl.session.item.FoldSessionViewHolder;
import com.netease.cheers.message.impl.session.item.SingleSessionViewHolder;
import com.netease.cheers.message.impl.session2.meta.BannerSessionMeta;
import com.netease.cheers.message.impl.session2.meta.FoldSessionMeta;
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta;

import app.binding.SingleMessageBindingBase2;

import rg.TypeKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Nothing has to be called before getHolderMappings, since the static
 * block has filled the list by the time the class is first used.
 */
public class MessageHolderRegistry {
    //消息类型关联的holder
    private static List<TypeKey> holderMappings = new ArrayList<>();

    static {
        // Receive-side layout id, shared with SecretaryThumbnailMessage and with the received
        // text, audio, image and template entries further down.
        holderMappings.add(new TypeKey(SecretaryLargeImageMessage.class, SecretaryLargeImageHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));

        // These three system-style messages share SYSTEM_MESSAGE, as does SysImageMessage further
        // down, so only the data class tells them apart.
        holderMappings.add(new TypeKey(InviteCallMessage.class, InviteCallViewHolder.class, LayoutIdConstants.SYSTEM_MESSAGE));
        holderMappings.add(new TypeKey(SysTipMessage.class, SysTipMessageHolder.class, LayoutIdConstants.SYSTEM_MESSAGE));
        holderMappings.add(new TypeKey(DefendMessage.class, DefendMessageHolder.class, LayoutIdConstants.SYSTEM_MESSAGE));

        // Audio, text, template and image each get a send holder under SEND_MESSAGE here and a
        // receive holder under RECEIVE_MESSAGE below. The layout id, not the data class, separates
        // the outgoing view from the incoming one.
        holderMappings.add(new TypeKey(AudioMessage.class, AudioSendHolder.class, LayoutIdConstants.SEND_MESSAGE));//发送语音消息
        holderMappings.add(new TypeKey(TextMessage.class, TextSendHolder.class, LayoutIdConstants.SEND_MESSAGE));//发送文本消息
        holderMappings.add(new TypeKey(TemplateMessage.class, TemplateSendHolder.class, LayoutIdConstants.SEND_MESSAGE));//发送模板消息
        holderMappings.add(new TypeKey(ImageMessage.class, ImageSendHolder.class, LayoutIdConstants.SEND_MESSAGE));//发送图片消息

        holderMappings.add(new TypeKey(TipMessage.class, TipMessageHolder.class, LayoutIdConstants.TIP_MESSAGE));//提示消息
        // TemplateMessage is registered three times: TemplateSendHolder under SEND_MESSAGE above,
        // TemplateHolder here under TEMPLATE_MESSAGE, and TemplateReceiveHolder next under
        // RECEIVE_MESSAGE.
        holderMappings.add(new TypeKey(TemplateMessage.class, TemplateHolder.class, LayoutIdConstants.TEMPLATE_MESSAGE));
        holderMappings.add(new TypeKey(TemplateMessage.class, TemplateReceiveHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));
        holderMappings.add(new TypeKey(IntimacyUnlockMessage.class, IntimacyUnlockHolder.class, LayoutIdConstants.INTIMACY_UNLOCK));
        holderMappings.add(new TypeKey(TextMessage.class, TextReceiveHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));//收到文本消息
        holderMappings.add(new TypeKey(AudioMessage.class, AudioReceiveHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));//收到语音消息
        holderMappings.add(new TypeKey(ImageMessage.class, ImageReceiveHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));//收到图片消息


        //消息卡片
        holderMappings.add(new TypeKey(MessageCardNotice.class, MessageCardVH.class, LayoutIdConstants.MESSAGE_CARD));
        holderMappings.add(new TypeKey(TemplateUnionMessage.class, TemplateUnionHolder.class, LayoutIdConstants.TEMPLATE_UNION));
        //官方文本消息
        holderMappings.add(new TypeKey(TextMessage.class, OfficialTextHolder.class, LayoutIdConstants.OFFICIAL_TEXT));
        // SysImageMessage joins the SYSTEM_MESSAGE group. Below, SecretaryThumbnailMessage goes to
        // RECEIVE_MESSAGE, while SecretaryTextMessage has its own SECRETARY_TEXT id.
        holderMappings.add(new TypeKey(SysImageMessage.class, SysImageMessageHolder.class, LayoutIdConstants.SYSTEM_MESSAGE));

        holderMappings.add(new TypeKey(SecretaryThumbnailMessage.class, SecretaryThumbnailHolder.class, LayoutIdConstants.RECEIVE_MESSAGE));
        holderMappings.add(new TypeKey(SecretaryTextMessage.class, SecretaryTextHolder.class, LayoutIdConstants.SECRETARY_TEXT));


        // Registered after every concrete message entry, pairing the SingleMessageBindingBase2
        // class with the NOT_SUPPORT layout.
        holderMappings.add(new TypeKey(SingleMessageBindingBase2.class, NotSupportHolder.class, LayoutIdConstants.NOT_SUPPORT));

        //friend
        holderMappings.add(new TypeKey(UserRelationInfo.class, FriendViewHolder.class, LayoutIdConstants.FRIEND_ITEM));
        //session
        holderMappings.add(new TypeKey(SingleSessionViewMeta.class, IntimacyItemViewHolder.class, LayoutIdConstants.SESSION_ITEM));
        holderMappings.add(new TypeKey(FoldSessionMeta.class, FoldSessionViewHolder.class, LayoutIdConstants.FOLD_SESSION));
        holderMappings.add(new TypeKey(BannerSessionMeta.class, BannerSessionViewHolder.class, LayoutIdConstants.BANNER_SESSION));
        // SingleSessionViewMeta with SESSION_ITEM is registered three times: with
        // IntimacyItemViewHolder above, SingleSessionViewHolder here and another
        // FoldSessionViewHolder next. The pair of class and layout id therefore does not identify
        // one holder.
        holderMappings.add(new TypeKey(SingleSessionViewMeta.class, SingleSessionViewHolder.class, LayoutIdConstants.SESSION_ITEM));
        // Written fully qualified because the short name FoldSessionViewHolder is already taken by
        // the session.item import used in the FOLD_SESSION entry.
        holderMappings.add(new TypeKey(SingleSessionViewMeta.class,
                com.netease.cheers.message.impl.session.fold.FoldSessionViewHolder.class, LayoutIdConstants.SESSION_ITEM));
    }

    /**
     * Returns the static list itself, not a copy. A caller that adds, removes or reorders entries
     * changes what every later caller sees.
     */
    public static List<TypeKey> getHolderMappings() {
        return holderMappings;
    }

}
