package app.resource;

/**
 * Layout ids of the message module's list rows registered in
 * app.message.detail.MessageHolderRegistry, taken from the app's R class so that they are
 * compile-time constants. Several holders share one layout (a send, receive or system row whose
 * container the holder fills).
 */
public final class LayoutIdConstants {

    public static final int SEND_MESSAGE = com.netease.laike.R.layout.message_detail_send_item_base;
    public static final int RECEIVE_MESSAGE = com.netease.laike.R.layout.message_detail_receive_item_base;
    public static final int SYSTEM_MESSAGE = com.netease.laike.R.layout.message_detail_sys_message;
    public static final int TIP_MESSAGE = com.netease.laike.R.layout.message_detail_tips_item;
    public static final int NOT_SUPPORT = com.netease.laike.R.layout.message_detail_not_support;
    public static final int INTIMACY_UNLOCK = com.netease.laike.R.layout.msg_detail_intimacy_unlock_item;
    public static final int TEMPLATE_MESSAGE = com.netease.laike.R.layout.msg_detail_offical_item;
    public static final int TEMPLATE_UNION = com.netease.laike.R.layout.msg_detail_offical_union_item;
    public static final int OFFICIAL_TEXT = com.netease.laike.R.layout.msg_detail_official_text;
    public static final int SECRETARY_TEXT = com.netease.laike.R.layout.message_official_text_item;
    public static final int MESSAGE_CARD = com.netease.laike.R.layout.message_card_notice;
    public static final int FRIEND_ITEM = com.netease.laike.R.layout.item_friend_layout;
    public static final int SESSION_ITEM = com.netease.laike.R.layout.session_item2;
    public static final int FOLD_SESSION = com.netease.laike.R.layout.fold_session_list_item;
    public static final int BANNER_SESSION = com.netease.laike.R.layout.biz_msg_activity_banner;

    private LayoutIdConstants() {
    }
}
