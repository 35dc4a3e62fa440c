/*
 * Holds R.layout ids as public static final int fields of a class that cannot be instantiated, one
 * field per layout resource, so other code can name a layout through this class rather than the R
 * path. Every field except emojiPanel has the same name as its layout file; emojiPanel is an extra
 * name for a layout already listed. The class has no methods and no state, so a value changes only
 * when the layout resources it reads from change.
 */
package resources;

/**
 * Layouts of the message module's data binding mapper, taken from the app's R class so that they
 * are compile-time constants, inlined into callers.
 */
public final class LayoutIdConstants {

    /**
     * From here to view_pgc_hint the fields are sorted by resource name, which makes a duplicate
     * easy to spot before one is added; the three fields after view_pgc_hint break that order.
     * Removing or renaming a layout file removes its R.layout field, so the matching line here
     * stops compiling and the change cannot go unnoticed.
     */
    public static final int biz_message_dialog_item_quick_reply_topic = com.netease.laike.R.layout.biz_message_dialog_item_quick_reply_topic;
    public static final int biz_message_dialog_item_quick_reply_voice = com.netease.laike.R.layout.biz_message_dialog_item_quick_reply_voice;
    public static final int biz_message_dialog_quick_reply = com.netease.laike.R.layout.biz_message_dialog_quick_reply;
    public static final int biz_message_fragment_quick_reply_topics = com.netease.laike.R.layout.biz_message_fragment_quick_reply_topics;
    public static final int biz_message_fragment_quick_reply_voice = com.netease.laike.R.layout.biz_message_fragment_quick_reply_voice;
    public static final int biz_message_free_video_tips_bubble = com.netease.laike.R.layout.biz_message_free_video_tips_bubble;
    public static final int biz_message_layout_quick_reply = com.netease.laike.R.layout.biz_message_layout_quick_reply;
    public static final int biz_message_plugin_item_quick_reply_topic = com.netease.laike.R.layout.biz_message_plugin_item_quick_reply_topic;
    public static final int biz_message_plugin_item_quick_reply_voice = com.netease.laike.R.layout.biz_message_plugin_item_quick_reply_voice;
    public static final int biz_message_quick_reply_voice_loading_dialog = com.netease.laike.R.layout.biz_message_quick_reply_voice_loading_dialog;
    public static final int biz_msg_activity_banner = com.netease.laike.R.layout.biz_msg_activity_banner;
    public static final int chat_up_bottom_layout = com.netease.laike.R.layout.chat_up_bottom_layout;
    public static final int defend_message_holder = com.netease.laike.R.layout.defend_message_holder;
    public static final int dialog_hot_topics = com.netease.laike.R.layout.dialog_hot_topics;
    public static final int empty_session = com.netease.laike.R.layout.empty_session;
    public static final int fold_session_list_fragment = com.netease.laike.R.layout.fold_session_list_fragment;
    public static final int fold_session_list_item = com.netease.laike.R.layout.fold_session_list_item;
    public static final int fragment_emoji = com.netease.laike.R.layout.fragment_emoji;
    public static final int image_pendant_item = com.netease.laike.R.layout.image_pendant_item;
    public static final int image_pendant_layout = com.netease.laike.R.layout.image_pendant_layout;
    public static final int item_friend_layout = com.netease.laike.R.layout.item_friend_layout;
    public static final int item_intimacy_v2 = com.netease.laike.R.layout.item_intimacy_v2;
    public static final int layout_audio_panel = com.netease.laike.R.layout.layout_audio_panel;
    public static final int layout_audio_short = com.netease.laike.R.layout.layout_audio_short;
    public static final int layout_chat_title = com.netease.laike.R.layout.layout_chat_title;
    /**
     * layout_emoji_panel and emojiPanel, near the end of the class, read the same R.layout field,
     * so they always hold equal values and an equality test between them is always true.
     */
    public static final int layout_emoji_panel = com.netease.laike.R.layout.layout_emoji_panel;
    public static final int layout_entrance_container = com.netease.laike.R.layout.layout_entrance_container;
    public static final int layout_float_permission_hint = com.netease.laike.R.layout.layout_float_permission_hint;
    public static final int layout_gift_entry = com.netease.laike.R.layout.layout_gift_entry;
    /**
     * layout_input and its three suffixed variants are four separate layout files with four
     * different ids. The suffix selects the file, so passing layout_input where a variant is meant
     * inflates a different view tree.
     */
    public static final int layout_input = com.netease.laike.R.layout.layout_input;
    public static final int layout_input_extra = com.netease.laike.R.layout.layout_input_extra;
    public static final int layout_input_panel = com.netease.laike.R.layout.layout_input_panel;
    public static final int layout_input_party = com.netease.laike.R.layout.layout_input_party;
    public static final int layout_matched_header = com.netease.laike.R.layout.layout_matched_header;
    public static final int layout_message_slot = com.netease.laike.R.layout.layout_message_slot;
    public static final int layout_push_hint = com.netease.laike.R.layout.layout_push_hint;
    public static final int layout_reply_list = com.netease.laike.R.layout.layout_reply_list;
    public static final int layout_session_friend_relation = com.netease.laike.R.layout.layout_session_friend_relation;
    public static final int layout_top_message_bar = com.netease.laike.R.layout.layout_top_message_bar;
    public static final int layout_voice_record = com.netease.laike.R.layout.layout_voice_record;
    public static final int live_invite_in_message = com.netease.laike.R.layout.live_invite_in_message;
    public static final int message_card_notice = com.netease.laike.R.layout.message_card_notice;
    /**
     * The receiver and sender chat items are separate layout files with separate ids, so an edit
     * to one file does not carry over to the other.
     */
    public static final int message_detail_chat_item_receiver = com.netease.laike.R.layout.message_detail_chat_item_receiver;
    public static final int message_detail_chat_item_sender = com.netease.laike.R.layout.message_detail_chat_item_sender;
    public static final int message_detail_fragment = com.netease.laike.R.layout.message_detail_fragment;
    public static final int message_detail_not_support = com.netease.laike.R.layout.message_detail_not_support;
    public static final int message_detail_party_fragment = com.netease.laike.R.layout.message_detail_party_fragment;
    public static final int message_detail_receive_item_base = com.netease.laike.R.layout.message_detail_receive_item_base;
    public static final int message_detail_send_item_base = com.netease.laike.R.layout.message_detail_send_item_base;
    public static final int message_detail_sys_message = com.netease.laike.R.layout.message_detail_sys_message;
    public static final int message_detail_text_item = com.netease.laike.R.layout.message_detail_text_item;
    public static final int message_detail_tips_item = com.netease.laike.R.layout.message_detail_tips_item;
    public static final int message_detail_title = com.netease.laike.R.layout.message_detail_title;
    public static final int message_detail_voice_invite = com.netease.laike.R.layout.message_detail_voice_invite;
    public static final int message_intimacy_item = com.netease.laike.R.layout.message_intimacy_item;
    public static final int message_official_large_image_item = com.netease.laike.R.layout.message_official_large_image_item;
    public static final int message_official_small_image_item = com.netease.laike.R.layout.message_official_small_image_item;
    public static final int message_official_text_item = com.netease.laike.R.layout.message_official_text_item;
    public static final int message_official_title = com.netease.laike.R.layout.message_official_title;
    public static final int message_template_receive_item = com.netease.laike.R.layout.message_template_receive_item;
    public static final int msg_detail_audio_item = com.netease.laike.R.layout.msg_detail_audio_item;
    public static final int msg_detail_audio_send_item = com.netease.laike.R.layout.msg_detail_audio_send_item;
    public static final int msg_detail_image_item = com.netease.laike.R.layout.msg_detail_image_item;
    public static final int msg_detail_image_receive_item = com.netease.laike.R.layout.msg_detail_image_receive_item;
    public static final int msg_detail_intimacy_unlock_item = com.netease.laike.R.layout.msg_detail_intimacy_unlock_item;
    public static final int msg_detail_middle_item = com.netease.laike.R.layout.msg_detail_middle_item;
    /**
     * A field name must match its layout file name exactly, or R has no such field. These two
     * entries and official_text below keep the spelling of their own files.
     */
    public static final int msg_detail_offical_item = com.netease.laike.R.layout.msg_detail_offical_item;
    public static final int msg_detail_offical_union_item = com.netease.laike.R.layout.msg_detail_offical_union_item;
    public static final int msg_detail_official_text = com.netease.laike.R.layout.msg_detail_official_text;
    public static final int msg_detail_text_receive_item = com.netease.laike.R.layout.msg_detail_text_receive_item;
    public static final int official_account_msg_detail_fragment = com.netease.laike.R.layout.official_account_msg_detail_fragment;
    public static final int outside_connecting_header = com.netease.laike.R.layout.outside_connecting_header;
    public static final int session_friend_fragment = com.netease.laike.R.layout.session_friend_fragment;
    /**
     * session_intimacy_item, message_intimacy_item and item_intimacy_v2 are three distinct layouts
     * with three distinct ids, not one layout reached under several names.
     */
    public static final int session_intimacy_item = com.netease.laike.R.layout.session_intimacy_item;
    public static final int session_list_fragment = com.netease.laike.R.layout.session_list_fragment;
    public static final int session_list_party_single_item = com.netease.laike.R.layout.session_list_party_single_item;
    public static final int session_list_single_item = com.netease.laike.R.layout.session_list_single_item;
    public static final int session_tab_fragment = com.netease.laike.R.layout.session_tab_fragment;
    public static final int translate_setting_dialog = com.netease.laike.R.layout.translate_setting_dialog;
    public static final int translate_setting_item = com.netease.laike.R.layout.translate_setting_item;
    public static final int vchat_setting_activity = com.netease.laike.R.layout.vchat_setting_activity;
    public static final int view_pgc_hint = com.netease.laike.R.layout.view_pgc_hint;
    /**
     * emojiPanel repeats R.layout.layout_emoji_panel under a camel-case name. The two fields
     * change together whenever that layout's id changes, so either can be used, but only
     * layout_emoji_panel matches the file name.
     */
    public static final int emojiPanel = com.netease.laike.R.layout.layout_emoji_panel;
    /**
     * click_handler and user_profile sit after view_pgc_hint, outside the sorted run, yet their
     * field names still equal their layout file names.
     */
    public static final int click_handler = com.netease.laike.R.layout.click_handler;
    public static final int user_profile = com.netease.laike.R.layout.user_profile;

    /**
     * Private and called by nothing in the class, so no instance can be created from outside and
     * every field is read statically.
     */
    private LayoutIdConstants() {
    }
}
