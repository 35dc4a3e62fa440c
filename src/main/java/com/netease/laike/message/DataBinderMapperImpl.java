/*
 * Resolves Android data binding classes for this module's layouts, acting as an androidx
 * DataBinderMapper. getDataBinder turns a layout resource id into a local index through
 * layoutIndexes. It checks that the root view's tag is the string expected for that layout, then
 * builds the matching binding class: indexes 1 to 50 go to createFirstBlockBinding and 51 to 84 to
 * createSecondBlockBinding. getLayoutId goes the other way, from a tag string to a layout id, and
 * convertBrIdToString turns a numeric bindable id into its property name. Each layout must be
 * listed consistently in layoutIndexes, in a switch case and in InnerLayoutIdLookup.
 */
package com.netease.laike.message;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutIdConstants;

import app.binding.BizMessageDialogItemQuickReplyTopicBinding;
import app.binding.VoiceItemBinding;
import app.binding.TabLayoutBindingImpl;
import app.binding.BizMessageFragmentQuickReplyTopicsBinding;
import app.binding.ImpressBinding;
import app.binding.TipBinding;
import app.binding.RelativeImpressBinding;
import app.binding.TopicItemBindingImpl;
import app.binding.BizMessagePluginItemQuickReplyVoiceBinding;
import app.binding.BizMessageQuickReplyVoiceLoadingDialogBinding;
import app.binding.ImageOnlyBindingImpl;
import app.binding.ChatUpBottomLayoutBinding;
import app.binding.TextContentBinding;
import app.binding.DialogHotTopicsBinding;
import app.binding.EmptySessionBinding;
import app.binding.FoldSessionListFragmentBinding;
import app.binding.SessionItemBindingImpl;
import app.binding.FragmentEmojiBinding;
import app.binding.PendantMetaBindingImpl;
import app.binding.IndicatorBannerBinding;
import app.binding.RelationItemBindingImpl;
import app.binding.ItemIntimacyV2Binding;
import app.binding.LayoutAudioPanelBinding;
import app.binding.LayoutAudioShortBinding;
import app.binding.SimpleTextBindingImpl;
import app.databinding3.FrameLayoutBindingImpl;
import app.binding.LayoutEntranceContainerBinding;
import app.binding.ActionCardBinding;
import app.binding.LayoutGiftEntryBinding;
import app.binding.ContainerBindingImpl;
import app.binding.LayoutInputExtraBinding;
import app.binding.InputBarBinding;
import app.binding.ToolbarButtonBinding;
import app.binding.ListenerBindingImpl;
import app.binding.LayoutMessageSlotBinding;
import app.binding.LayoutPushHintBinding;
import app.binding.LayoutReplyListBinding;
import app.binding.RecyclerLayoutBindingImpl;
import app.binding.SessionItemBinding3;
import app.binding.LayoutVoiceRecordBinding;
import app.binding.TitleTextBinding;
import app.binding.MessageCardNoticeBinding;
import app.binding.ProfileMessageBindingImpl;
import app.binding.MessageDetailChatItemSenderBinding;
import app.binding.MessageListBinding;
import app.binding.TextMessageBinding3;
import app.binding.InputBarBindingImpl;
import app.binding.MessageCardBinding;
import app.binding.MsgDetailSendBinding;
import binding.SysMessageBinding;
import app.binding.SingleMessageBinding4;
import app.binding.TipMessageBinding;
import app.binding.MessageDetailTitleBinding;
import app.binding.InviteCallBinding;
import app.binding.MessageIntimacyItemBinding;
import app.binding.MessageOfficialLargeImageItemBinding;
import app.binding.SingleMessageItemBinding;
import app.binding.SingleMessageBinding3;
import app.binding.TitleIconBinding;
import app.binding.MessageProfileBinding;
import app.binding.AudioReceiveBinding;
import app.binding.AudioMsgBinding;
import app.binding.ImageMsgBinding;
import app.binding.ImageMessageBinding;
import app.binding.ActionButtonBinding;
import app.binding.MsgDetailMiddleItemBinding;
import app.binding.SingleMessageBinding;
import app.binding.MsgDetailOfficalUnionItemBinding;
import app.binding.MsgDetailOfficialTextBinding;
import app.binding.TextMessageBinding2;
import app.binding.ChatHeaderBinding;
import app.binding.TextColorBinding;
import app.binding.TabPagerBindingImpl;
import app.binding.SessionIntimacyItemBinding;
import app.binding.SessionListFragmentBinding;
import app.binding.SessionItemBindingImpl2;
import app.binding.SessionListSingleItemBinding;
import app.binding.PagerLayoutBinding;
import app.binding.TranslateSettingDialogBinding2;
import app.binding.TranslateItemBinding;
import app.binding.TextButtonBindingImpl;
import app.binding.ViewPgcHintBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All lookup tables are static and filled by static initializers, so an instance holds no state of
 * its own, and any two instances answer every call the same way. The three tables are keyed
 * differently: layoutIndexes by layout resource id, InnerLayoutIdLookup by tag string and
 * InnerBrLookup by bindable id. collectDependencies is the only method that allocates per call.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index from 1 to 84. SparseIntArray.get returns 0 for an
   * id that was never put, which is why numbering starts at 1 and why both getDataBinder overloads
   * treat 0 as a layout this mapper does not own. The 82 passed to the constructor is only a
   * starting capacity; the array grows to hold all 84 entries.
   */
  private static final SparseIntArray layoutIndexes = new SparseIntArray(82);

  static {
    // Indexes are given in name order, starting at 1 with no gaps. Each number must match exactly
    // one case label in a helper. If two layout ids were given the same number, both would reach
    // the same case, whose tag comparison accepts only one tag string, so inflating the other
    // layout would throw IllegalArgumentException.
    layoutIndexes.put(LayoutIdConstants.biz_message_dialog_item_quick_reply_topic, 1);
    layoutIndexes.put(LayoutIdConstants.biz_message_dialog_item_quick_reply_voice, 2);
    layoutIndexes.put(LayoutIdConstants.biz_message_dialog_quick_reply, 3);
    layoutIndexes.put(LayoutIdConstants.biz_message_fragment_quick_reply_topics, 4);
    layoutIndexes.put(LayoutIdConstants.biz_message_fragment_quick_reply_voice, 5);
    layoutIndexes.put(LayoutIdConstants.biz_message_free_video_tips_bubble, 6);
    layoutIndexes.put(LayoutIdConstants.biz_message_layout_quick_reply, 7);
    layoutIndexes.put(LayoutIdConstants.biz_message_plugin_item_quick_reply_topic, 8);
    layoutIndexes.put(LayoutIdConstants.biz_message_plugin_item_quick_reply_voice, 9);
    layoutIndexes.put(LayoutIdConstants.biz_message_quick_reply_voice_loading_dialog, 10);
    layoutIndexes.put(LayoutIdConstants.biz_msg_activity_banner, 11);
    layoutIndexes.put(LayoutIdConstants.chat_up_bottom_layout, 12);
    layoutIndexes.put(LayoutIdConstants.defend_message_holder, 13);
    layoutIndexes.put(LayoutIdConstants.dialog_hot_topics, 14);
    layoutIndexes.put(LayoutIdConstants.empty_session, 15);
    layoutIndexes.put(LayoutIdConstants.fold_session_list_fragment, 16);
    layoutIndexes.put(LayoutIdConstants.fold_session_list_item, 17);
    layoutIndexes.put(LayoutIdConstants.fragment_emoji, 18);
    layoutIndexes.put(LayoutIdConstants.image_pendant_item, 19);
    layoutIndexes.put(LayoutIdConstants.image_pendant_layout, 20);
    layoutIndexes.put(LayoutIdConstants.item_friend_layout, 21);
    layoutIndexes.put(LayoutIdConstants.item_intimacy_v2, 22);
    layoutIndexes.put(LayoutIdConstants.layout_audio_panel, 23);
    layoutIndexes.put(LayoutIdConstants.layout_audio_short, 24);
    layoutIndexes.put(LayoutIdConstants.layout_chat_title, 25);
    layoutIndexes.put(LayoutIdConstants.layout_emoji_panel, 26);
    layoutIndexes.put(LayoutIdConstants.layout_entrance_container, 27);
    layoutIndexes.put(LayoutIdConstants.layout_float_permission_hint, 28);
    layoutIndexes.put(LayoutIdConstants.layout_gift_entry, 29);
    layoutIndexes.put(LayoutIdConstants.layout_input, 30);
    layoutIndexes.put(LayoutIdConstants.layout_input_extra, 31);
    // layout_input_panel (32), like layout_audio_panel (23) and layout_reply_list (37), is also
    // handled by the View[] overload of getDataBinder, whose case labels reuse these same numbers,
    // so renumbering any of the three means editing both switches.
    layoutIndexes.put(LayoutIdConstants.layout_input_panel, 32);
    layoutIndexes.put(LayoutIdConstants.layout_input_party, 33);
    layoutIndexes.put(LayoutIdConstants.layout_matched_header, 34);
    layoutIndexes.put(LayoutIdConstants.layout_message_slot, 35);
    layoutIndexes.put(LayoutIdConstants.layout_push_hint, 36);
    layoutIndexes.put(LayoutIdConstants.layout_reply_list, 37);
    layoutIndexes.put(LayoutIdConstants.layout_session_friend_relation, 38);
    layoutIndexes.put(LayoutIdConstants.layout_top_message_bar, 39);
    layoutIndexes.put(LayoutIdConstants.layout_voice_record, 40);
    layoutIndexes.put(LayoutIdConstants.live_invite_in_message, 41);
    layoutIndexes.put(LayoutIdConstants.message_card_notice, 42);
    layoutIndexes.put(LayoutIdConstants.message_detail_chat_item_receiver, 43);
    layoutIndexes.put(LayoutIdConstants.message_detail_chat_item_sender, 44);
    layoutIndexes.put(LayoutIdConstants.message_detail_fragment, 45);
    layoutIndexes.put(LayoutIdConstants.message_detail_not_support, 46);
    layoutIndexes.put(LayoutIdConstants.message_detail_party_fragment, 47);
    layoutIndexes.put(LayoutIdConstants.message_detail_receive_item_base, 48);
    layoutIndexes.put(LayoutIdConstants.message_detail_send_item_base, 49);
    // Index 50 is the last one handled by createFirstBlockBinding, because (50 - 1) / 50 is 0.
    layoutIndexes.put(LayoutIdConstants.message_detail_sys_message, 50);
    // Index 51 is the first one routed to createSecondBlockBinding, because (51 - 1) / 50 is 1.
    layoutIndexes.put(LayoutIdConstants.message_detail_text_item, 51);
    layoutIndexes.put(LayoutIdConstants.message_detail_tips_item, 52);
    layoutIndexes.put(LayoutIdConstants.message_detail_title, 53);
    layoutIndexes.put(LayoutIdConstants.message_detail_voice_invite, 54);
    layoutIndexes.put(LayoutIdConstants.message_intimacy_item, 55);
    layoutIndexes.put(LayoutIdConstants.message_official_large_image_item, 56);
    layoutIndexes.put(LayoutIdConstants.message_official_small_image_item, 57);
    layoutIndexes.put(LayoutIdConstants.message_official_text_item, 58);
    layoutIndexes.put(LayoutIdConstants.message_official_title, 59);
    layoutIndexes.put(LayoutIdConstants.message_template_receive_item, 60);
    layoutIndexes.put(LayoutIdConstants.msg_detail_audio_item, 61);
    layoutIndexes.put(LayoutIdConstants.msg_detail_audio_send_item, 62);
    layoutIndexes.put(LayoutIdConstants.msg_detail_image_item, 63);
    layoutIndexes.put(LayoutIdConstants.msg_detail_image_receive_item, 64);
    layoutIndexes.put(LayoutIdConstants.msg_detail_intimacy_unlock_item, 65);
    layoutIndexes.put(LayoutIdConstants.msg_detail_middle_item, 66);
    layoutIndexes.put(LayoutIdConstants.msg_detail_offical_item, 67);
    layoutIndexes.put(LayoutIdConstants.msg_detail_offical_union_item, 68);
    layoutIndexes.put(LayoutIdConstants.msg_detail_official_text, 69);
    layoutIndexes.put(LayoutIdConstants.msg_detail_text_receive_item, 70);
    layoutIndexes.put(LayoutIdConstants.official_account_msg_detail_fragment, 71);
    layoutIndexes.put(LayoutIdConstants.outside_connecting_header, 72);
    layoutIndexes.put(LayoutIdConstants.session_friend_fragment, 73);
    layoutIndexes.put(LayoutIdConstants.session_intimacy_item, 74);
    layoutIndexes.put(LayoutIdConstants.session_list_fragment, 75);
    layoutIndexes.put(LayoutIdConstants.session_list_party_single_item, 76);
    layoutIndexes.put(LayoutIdConstants.session_list_single_item, 77);
    layoutIndexes.put(LayoutIdConstants.session_tab_fragment, 78);
    layoutIndexes.put(LayoutIdConstants.translate_setting_dialog, 79);
    layoutIndexes.put(LayoutIdConstants.translate_setting_item, 80);
    layoutIndexes.put(LayoutIdConstants.vchat_setting_activity, 81);
    // Indexes up to here follow name order. The two entries below still compute block 1, since (84
    // - 1) / 50 is 1. A layout given index 101 or higher would compute block 2, which
    // getDataBinder does not route, so it would get null until a third helper and branch exist.
    layoutIndexes.put(LayoutIdConstants.view_pgc_hint, 82);
    // The chat input's tip (FragmentObserverController), after the alphabetical entries.
    layoutIndexes.put(LayoutIdConstants.click_handler, 83);
    // The chat page's title (UserProfileHolder).
    layoutIndexes.put(LayoutIdConstants.user_profile, 84);
  }

  /**
   * Returns a new list on each call with one mapper per dependency module, 23 in all, in a fixed
   * order. The androidx data binding runtime merges these with this mapper, so layouts and
   * bindable ids defined in those modules are answered by their own mappers; this class knows only
   * its own 84 layouts and 44 bindable names.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity 23 equals the number of add calls below, so the list fills without resizing.
    // Adding a dependency without raising the number still works; the list simply grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(23);
    // The androidx base adapters mapper comes first, and the module mappers after it are in
    // package-name order, which keeps the place of a new entry predictable.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.fcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ifcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.live.log.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.ipayment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.payment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.globalShare.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.hybrid.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.ihybrid.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.ilanguage.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.itimer.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.language.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.timer.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.webcache.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.music.res.DataBinderMapperImpl());
    result.add(new com.netease.laike.appcommon.DataBinderMapperImpl());
    result.add(new com.netease.laike.user.i.DataBinderMapperImpl());
    result.add(new com.netease.live.im.DataBinderMapperImpl());
    result.add(new com.netease.live.image.opt.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for local indexes 1 to 50. The caller has already mapped the layout id to
   * its index and rejected a null tag. Each case compares the tag with the expected string, of the
   * form 'layout/<name>_0'. A match returns a new binding bound to view; a mismatch throws
   * IllegalArgumentException naming the layout and the tag received. Each index has exactly one
   * binding class, so the tag check is what rejects a view inflated from a different layout than
   * layoutId claims.
   */
  private final ViewDataBinding createFirstBlockBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Example: the id for empty_session resolves to 15, and a root view tagged
    // 'layout/empty_session_0' gets an EmptySessionBinding. The same view tagged
    // 'layout/fold_session_list_fragment_0' makes case 15 throw, even though that tag is the valid
    // one for index 16.
    switch(localizedLayoutId) {
      case  1: {
        // equals is called on the string literal, so a tag that is not a String just fails the
        // comparison and reaches the exception below, instead of causing a ClassCastException or
        // NullPointerException.
        if ("layout/biz_message_dialog_item_quick_reply_topic_0".equals(tag)) {
          return new BizMessageDialogItemQuickReplyTopicBinding(bindingComponent, view);
        }
        // The received tag is joined into the message through its toString value, so the exception
        // shows which layout the view actually came from.
        throw new IllegalArgumentException("The tag for biz_message_dialog_item_quick_reply_topic is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/biz_message_dialog_item_quick_reply_voice_0".equals(tag)) {
          // Binding classes are chosen per index rather than derived from the layout name:
          // biz_message_dialog_item_quick_reply_voice builds VoiceItemBinding. To change which
          // class a layout gets, only this case needs editing; the tag string stays tied to the
          // layout name.
          return new VoiceItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_dialog_item_quick_reply_voice is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/biz_message_dialog_quick_reply_0".equals(tag)) {
          return new TabLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_dialog_quick_reply is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/biz_message_fragment_quick_reply_topics_0".equals(tag)) {
          return new BizMessageFragmentQuickReplyTopicsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_fragment_quick_reply_topics is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/biz_message_fragment_quick_reply_voice_0".equals(tag)) {
          return new ImpressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_fragment_quick_reply_voice is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/biz_message_free_video_tips_bubble_0".equals(tag)) {
          return new TipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_free_video_tips_bubble is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/biz_message_layout_quick_reply_0".equals(tag)) {
          return new RelativeImpressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_layout_quick_reply is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/biz_message_plugin_item_quick_reply_topic_0".equals(tag)) {
          return new TopicItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_plugin_item_quick_reply_topic is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/biz_message_plugin_item_quick_reply_voice_0".equals(tag)) {
          return new BizMessagePluginItemQuickReplyVoiceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_plugin_item_quick_reply_voice is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/biz_message_quick_reply_voice_loading_dialog_0".equals(tag)) {
          return new BizMessageQuickReplyVoiceLoadingDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_message_quick_reply_voice_loading_dialog is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/biz_msg_activity_banner_0".equals(tag)) {
          return new ImageOnlyBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_msg_activity_banner is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/chat_up_bottom_layout_0".equals(tag)) {
          return new ChatUpBottomLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_up_bottom_layout is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/defend_message_holder_0".equals(tag)) {
          return new TextContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for defend_message_holder is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/dialog_hot_topics_0".equals(tag)) {
          return new DialogHotTopicsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_hot_topics is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/empty_session_0".equals(tag)) {
          return new EmptySessionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for empty_session is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/fold_session_list_fragment_0".equals(tag)) {
          return new FoldSessionListFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_session_list_fragment is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/fold_session_list_item_0".equals(tag)) {
          // SessionItemBindingImpl here, SessionItemBinding3 at index 39 and
          // SessionItemBindingImpl2 at index 76 are separate classes, each bound only to its own
          // layout's tag.
          return new SessionItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fold_session_list_item is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/fragment_emoji_0".equals(tag)) {
          return new FragmentEmojiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_emoji is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/image_pendant_item_0".equals(tag)) {
          return new PendantMetaBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_pendant_item is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/image_pendant_layout_0".equals(tag)) {
          return new IndicatorBannerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_pendant_layout is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/item_friend_layout_0".equals(tag)) {
          return new RelationItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_friend_layout is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/item_intimacy_v2_0".equals(tag)) {
          return new ItemIntimacyV2Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_intimacy_v2 is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/layout_audio_panel_0".equals(tag)) {
          // LayoutAudioPanelBinding is built from a View array, so the single root is wrapped in a
          // one-element array. For index 23 the View[] overload of getDataBinder passes every root
          // view to the same kind of constructor.
          return new LayoutAudioPanelBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_audio_panel is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/layout_audio_short_0".equals(tag)) {
          return new LayoutAudioShortBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_audio_short is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/layout_chat_title_0".equals(tag)) {
          return new SimpleTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_chat_title is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/layout_emoji_panel_0".equals(tag)) {
          // This class is imported from app.databinding3, and SysMessageBinding at index 50 from
          // binding, while the others come from app.binding; the tag check and construction follow
          // the same pattern.
          return new FrameLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_emoji_panel is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/layout_entrance_container_0".equals(tag)) {
          return new LayoutEntranceContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_entrance_container is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/layout_float_permission_hint_0".equals(tag)) {
          return new ActionCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_float_permission_hint is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/layout_gift_entry_0".equals(tag)) {
          return new LayoutGiftEntryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_gift_entry is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/layout_input_0".equals(tag)) {
          return new ContainerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_input is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/layout_input_extra_0".equals(tag)) {
          return new LayoutInputExtraBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_extra is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/layout_input_panel_0".equals(tag)) {
          // InputBarBinding also takes a View array and is wrapped the same way. Index 47 uses
          // InputBarBindingImpl, a separate class built from a single view, so the two are not
          // interchangeable.
          return new InputBarBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_input_panel is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/layout_input_party_0".equals(tag)) {
          return new ToolbarButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_input_party is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/layout_matched_header_0".equals(tag)) {
          return new ListenerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_matched_header is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/layout_message_slot_0".equals(tag)) {
          return new LayoutMessageSlotBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_message_slot is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/layout_push_hint_0".equals(tag)) {
          return new LayoutPushHintBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_push_hint is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/layout_reply_list_0".equals(tag)) {
          // The third layout whose binding takes a View array; with a single root the array holds
          // just view.
          return new LayoutReplyListBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_reply_list is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/layout_session_friend_relation_0".equals(tag)) {
          return new RecyclerLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_session_friend_relation is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/layout_top_message_bar_0".equals(tag)) {
          return new SessionItemBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_top_message_bar is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/layout_voice_record_0".equals(tag)) {
          return new LayoutVoiceRecordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_voice_record is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/live_invite_in_message_0".equals(tag)) {
          return new TitleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_invite_in_message is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/message_card_notice_0".equals(tag)) {
          return new MessageCardNoticeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_card_notice is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/message_detail_chat_item_receiver_0".equals(tag)) {
          return new ProfileMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_chat_item_receiver is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/message_detail_chat_item_sender_0".equals(tag)) {
          return new MessageDetailChatItemSenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_chat_item_sender is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/message_detail_fragment_0".equals(tag)) {
          return new MessageListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_fragment is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/message_detail_not_support_0".equals(tag)) {
          return new TextMessageBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_not_support is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/message_detail_party_fragment_0".equals(tag)) {
          return new InputBarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_party_fragment is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/message_detail_receive_item_base_0".equals(tag)) {
          return new MessageCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_receive_item_base is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/message_detail_send_item_base_0".equals(tag)) {
          return new MsgDetailSendBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_send_item_base is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/message_detail_sys_message_0".equals(tag)) {
          return new SysMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_sys_message is invalid. Received: " + tag);
      }
    }
    // Reached only for an index with no case here. getDataBinder sends only 1 to 50 to this
    // method, and each of those has a case, so with the current table each call returns or throws
    // above.
    return null;
  }

  /**
   * Same contract as createFirstBlockBinding, for local indexes 51 to 84: the caller supplies a
   * non-null tag, a matching tag gives a new binding for view, and a mismatch throws
   * IllegalArgumentException. No case here wraps the view in an array, and none of these indexes
   * appears in the View[] overload.
   */
  private final ViewDataBinding createSecondBlockBinding(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Example: message_detail_text_item has index 51. (51 - 1) / 50 = 1 routes it here, and the
      // tag 'layout/message_detail_text_item_0' gives a SingleMessageBinding4.
      case  51: {
        if ("layout/message_detail_text_item_0".equals(tag)) {
          return new SingleMessageBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_text_item is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/message_detail_tips_item_0".equals(tag)) {
          return new TipMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_tips_item is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/message_detail_title_0".equals(tag)) {
          return new MessageDetailTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_title is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/message_detail_voice_invite_0".equals(tag)) {
          return new InviteCallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_detail_voice_invite is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/message_intimacy_item_0".equals(tag)) {
          return new MessageIntimacyItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_intimacy_item is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/message_official_large_image_item_0".equals(tag)) {
          return new MessageOfficialLargeImageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_official_large_image_item is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/message_official_small_image_item_0".equals(tag)) {
          return new SingleMessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_official_small_image_item is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/message_official_text_item_0".equals(tag)) {
          return new SingleMessageBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_official_text_item is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/message_official_title_0".equals(tag)) {
          return new TitleIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_official_title is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/message_template_receive_item_0".equals(tag)) {
          return new MessageProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_template_receive_item is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/msg_detail_audio_item_0".equals(tag)) {
          return new AudioReceiveBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_audio_item is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/msg_detail_audio_send_item_0".equals(tag)) {
          return new AudioMsgBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_audio_send_item is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/msg_detail_image_item_0".equals(tag)) {
          return new ImageMsgBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_image_item is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/msg_detail_image_receive_item_0".equals(tag)) {
          return new ImageMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_image_receive_item is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/msg_detail_intimacy_unlock_item_0".equals(tag)) {
          return new ActionButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_intimacy_unlock_item is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/msg_detail_middle_item_0".equals(tag)) {
          return new MsgDetailMiddleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_middle_item is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/msg_detail_offical_item_0".equals(tag)) {
          return new SingleMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_offical_item is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/msg_detail_offical_union_item_0".equals(tag)) {
          return new MsgDetailOfficalUnionItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_offical_union_item is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/msg_detail_official_text_0".equals(tag)) {
          return new MsgDetailOfficialTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_official_text is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/msg_detail_text_receive_item_0".equals(tag)) {
          return new TextMessageBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for msg_detail_text_receive_item is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/official_account_msg_detail_fragment_0".equals(tag)) {
          return new ChatHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for official_account_msg_detail_fragment is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/outside_connecting_header_0".equals(tag)) {
          return new TextColorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for outside_connecting_header is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/session_friend_fragment_0".equals(tag)) {
          return new TabPagerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_friend_fragment is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/session_intimacy_item_0".equals(tag)) {
          return new SessionIntimacyItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_intimacy_item is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/session_list_fragment_0".equals(tag)) {
          return new SessionListFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_list_fragment is invalid. Received: " + tag);
      }
      case  76: {
        if ("layout/session_list_party_single_item_0".equals(tag)) {
          return new SessionItemBindingImpl2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_list_party_single_item is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout/session_list_single_item_0".equals(tag)) {
          return new SessionListSingleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_list_single_item is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/session_tab_fragment_0".equals(tag)) {
          return new PagerLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for session_tab_fragment is invalid. Received: " + tag);
      }
      case  79: {
        if ("layout/translate_setting_dialog_0".equals(tag)) {
          return new TranslateSettingDialogBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for translate_setting_dialog is invalid. Received: " + tag);
      }
      case  80: {
        if ("layout/translate_setting_item_0".equals(tag)) {
          return new TranslateItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for translate_setting_item is invalid. Received: " + tag);
      }
      case  81: {
        if ("layout/vchat_setting_activity_0".equals(tag)) {
          return new TextButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for vchat_setting_activity is invalid. Received: " + tag);
      }
      case  82: {
        if ("layout/view_pgc_hint_0".equals(tag)) {
          return new ViewPgcHintBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_pgc_hint is invalid. Received: " + tag);
      }
      case  83: {
        if ("layout/click_handler_0".equals(tag)) {
          // Indexes 83 and 84 use class names with their full package instead of an import. Their
          // tag strings keep the 'layout/<name>_0' form and must equal the keys in
          // InnerLayoutIdLookup, or getLayoutId and this method would disagree about the layout.
          return new app.binding.ClickHandlerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for click_handler is invalid. Received: " + tag);
      }
      case  84: {
        if ("layout/user_profile_0".equals(tag)) {
          return new app.binding.UserProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for user_profile is invalid. Received: " + tag);
      }
    }
    // Null only for an index routed here that has no case. For example, a future index 85 gives
    // (85 - 1) / 50 = 1 and would land here, returning null until its case is added.
    return null;
  }

  /**
   * Builds the binding for a layout inflated as a single root view. Returns null when layoutId is
   * not one of this module's layouts. Throws RuntimeException when the view has no tag, and
   * IllegalArgumentException from a helper when the tag belongs to another layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown id comes back as 0, which the next check turns into a null result without reading
    // the view at all.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag records the layout it was inflated from. It is read once, here, and
      // passed to the helper for the string comparison.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is reported here before any dispatch, with a different exception type than
        // the mismatch errors thrown by the helpers.
        throw new RuntimeException("view must have a tag");
      }
      // Layout indexes are handled in blocks of 50 per helper method.
      int block = (localizedLayoutId - 1) / 50;
      // Worked values: index 1 gives 0 / 50 = 0, index 50 gives 49 / 50 = 0, index 51 gives 50 /
      // 50 = 1 and index 84 gives 83 / 50 = 1. Any other block value would skip both branches and
      // fall through to the null return.
      if (block == 0) {
        return createFirstBlockBinding(bindingComponent, view, localizedLayoutId, tag);
      }
      if (block == 1) {
        return createSecondBlockBinding(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Null tells the caller that this mapper has no binding for layoutId.
    return null;
  }

  /**
   * Builds the binding for a layout whose inflation produced several root views. Only indexes 23,
   * 32 and 37 are handled. For any other layout of this module, and for unknown ids, it returns
   * null instead of throwing, so a single-root layout gets no binding through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Guards the views[0] access below: a null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. The other roots in views go to the binding
      // constructor without being inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: views inflated from layout_reply_list map to index 37, and when the first root is
      // tagged 'layout/layout_reply_list_0' the whole array goes to LayoutReplyListBinding. The
      // same call for empty_session (index 15) matches no case and ends at the null return.
      switch(localizedLayoutId) {
        case  23: {
          if ("layout/layout_audio_panel_0".equals(tag)) {
            // The whole array is passed on here, while the single-view path wraps its one view in
            // a new array for this constructor.
            return new LayoutAudioPanelBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_audio_panel is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/layout_input_panel_0".equals(tag)) {
            return new InputBarBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_input_panel is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/layout_reply_list_0".equals(tag)) {
            return new LayoutReplyListBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_reply_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Maps a tag string of the form 'layout/<name>_0' back to its layout resource id. A null tag and
   * an unknown tag both give 0, the same 'not found' value that layoutIndexes uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early here means a null tag never touches InnerLayoutIdLookup, so that class is
    // not initialized just for this case.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that nested class and fills its
    // map; later calls reuse the map. The lookup needs the exact string: 'layout/empty_session_0'
    // finds the id, while 'layout/empty_session_1' does not.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check has to come before unboxing, because unboxing a missing entry directly would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a bindable id from 0 to 43, and null for any other id, since
   * SparseArray.get returns null for keys that were never put. For example, 22 gives "msg" and 44
   * gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // InnerBrLookup is initialized on first use, so the 44 names are built only when a name is
    // first asked for.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Nested holder class. The JVM runs its static block the first time sKeys is read, not when
   * DataBinderMapperImpl is loaded, so the table is built only once convertBrIdToString needs it.
   */
  private static class InnerBrLookup {
    /**
     * The capacity 44 matches the 44 entries, ids 0 through 43, which are contiguous.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(44);

    static {
      // Id 0 is "_all" and comes first; ids 1 to 43 follow the alphabetical order of their names.
      sKeys.put(0, "_all");
      sKeys.put(1, "avatarUrl");
      sKeys.put(2, "bannerUrl");
      sKeys.put(3, "bottom");
      sKeys.put(4, "click");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "clicker");
      sKeys.put(7, "closeSkeleton");
      sKeys.put(8, "config");
      sKeys.put(9, "content");
      sKeys.put(10, "dark");
      sKeys.put(11, "data");
      sKeys.put(12, "duration");
      sKeys.put(13, "floatPermissionOpened");
      sKeys.put(14, "free");
      sKeys.put(15, "fromParty");
      sKeys.put(16, "isParty");
      sKeys.put(17, "item");
      sKeys.put(18, "itemClicker");
      sKeys.put(19, "last");
      sKeys.put(20, "light");
      sKeys.put(21, "meta");
      sKeys.put(22, "msg");
      sKeys.put(23, "name");
      sKeys.put(24, "profile");
      sKeys.put(25, "selected");
      sKeys.put(26, "session");
      sKeys.put(27, "show");
      sKeys.put(28, "showConnect");
      sKeys.put(29, "showContent");
      sKeys.put(30, "showDiamondMerchant");
      sKeys.put(31, "showPlayIcon");
      sKeys.put(32, "state");
      sKeys.put(33, "template");
      sKeys.put(34, "title");
      sKeys.put(35, "ui");
      sKeys.put(36, "uiMeta");
      sKeys.put(37, "url");
      sKeys.put(38, "user");
      sKeys.put(39, "userId");
      sKeys.put(40, "userInfo");
      sKeys.put(41, "viewmodel");
      sKeys.put(42, "visility");
      sKeys.put(43, "vm");
    }
  }

  /**
   * Holder class for the tag-to-layout-id map used by getLayoutId. Like InnerBrLookup, it is
   * filled only on first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 82 is only a starting capacity; HashMap resizes as needed while the 84 entries are added.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(82);

    static {
      // Each key must match, character for character, the string compared in the matching switch
      // case, and each value must be the same LayoutIdConstants field used in layoutIndexes;
      // otherwise getLayoutId and getDataBinder would disagree about a layout.
      sKeys.put("layout/biz_message_dialog_item_quick_reply_topic_0", LayoutIdConstants.biz_message_dialog_item_quick_reply_topic);
      sKeys.put("layout/biz_message_dialog_item_quick_reply_voice_0", LayoutIdConstants.biz_message_dialog_item_quick_reply_voice);
      sKeys.put("layout/biz_message_dialog_quick_reply_0", LayoutIdConstants.biz_message_dialog_quick_reply);
      sKeys.put("layout/biz_message_fragment_quick_reply_topics_0", LayoutIdConstants.biz_message_fragment_quick_reply_topics);
      sKeys.put("layout/biz_message_fragment_quick_reply_voice_0", LayoutIdConstants.biz_message_fragment_quick_reply_voice);
      sKeys.put("layout/biz_message_free_video_tips_bubble_0", LayoutIdConstants.biz_message_free_video_tips_bubble);
      sKeys.put("layout/biz_message_layout_quick_reply_0", LayoutIdConstants.biz_message_layout_quick_reply);
      sKeys.put("layout/biz_message_plugin_item_quick_reply_topic_0", LayoutIdConstants.biz_message_plugin_item_quick_reply_topic);
      sKeys.put("layout/biz_message_plugin_item_quick_reply_voice_0", LayoutIdConstants.biz_message_plugin_item_quick_reply_voice);
      sKeys.put("layout/biz_message_quick_reply_voice_loading_dialog_0", LayoutIdConstants.biz_message_quick_reply_voice_loading_dialog);
      sKeys.put("layout/biz_msg_activity_banner_0", LayoutIdConstants.biz_msg_activity_banner);
      sKeys.put("layout/chat_up_bottom_layout_0", LayoutIdConstants.chat_up_bottom_layout);
      sKeys.put("layout/defend_message_holder_0", LayoutIdConstants.defend_message_holder);
      sKeys.put("layout/dialog_hot_topics_0", LayoutIdConstants.dialog_hot_topics);
      sKeys.put("layout/empty_session_0", LayoutIdConstants.empty_session);
      sKeys.put("layout/fold_session_list_fragment_0", LayoutIdConstants.fold_session_list_fragment);
      sKeys.put("layout/fold_session_list_item_0", LayoutIdConstants.fold_session_list_item);
      sKeys.put("layout/fragment_emoji_0", LayoutIdConstants.fragment_emoji);
      sKeys.put("layout/image_pendant_item_0", LayoutIdConstants.image_pendant_item);
      sKeys.put("layout/image_pendant_layout_0", LayoutIdConstants.image_pendant_layout);
      sKeys.put("layout/item_friend_layout_0", LayoutIdConstants.item_friend_layout);
      sKeys.put("layout/item_intimacy_v2_0", LayoutIdConstants.item_intimacy_v2);
      sKeys.put("layout/layout_audio_panel_0", LayoutIdConstants.layout_audio_panel);
      sKeys.put("layout/layout_audio_short_0", LayoutIdConstants.layout_audio_short);
      sKeys.put("layout/layout_chat_title_0", LayoutIdConstants.layout_chat_title);
      sKeys.put("layout/layout_emoji_panel_0", LayoutIdConstants.layout_emoji_panel);
      sKeys.put("layout/layout_entrance_container_0", LayoutIdConstants.layout_entrance_container);
      sKeys.put("layout/layout_float_permission_hint_0", LayoutIdConstants.layout_float_permission_hint);
      sKeys.put("layout/layout_gift_entry_0", LayoutIdConstants.layout_gift_entry);
      sKeys.put("layout/layout_input_0", LayoutIdConstants.layout_input);
      sKeys.put("layout/layout_input_extra_0", LayoutIdConstants.layout_input_extra);
      sKeys.put("layout/layout_input_panel_0", LayoutIdConstants.layout_input_panel);
      sKeys.put("layout/layout_input_party_0", LayoutIdConstants.layout_input_party);
      sKeys.put("layout/layout_matched_header_0", LayoutIdConstants.layout_matched_header);
      sKeys.put("layout/layout_message_slot_0", LayoutIdConstants.layout_message_slot);
      sKeys.put("layout/layout_push_hint_0", LayoutIdConstants.layout_push_hint);
      sKeys.put("layout/layout_reply_list_0", LayoutIdConstants.layout_reply_list);
      sKeys.put("layout/layout_session_friend_relation_0", LayoutIdConstants.layout_session_friend_relation);
      sKeys.put("layout/layout_top_message_bar_0", LayoutIdConstants.layout_top_message_bar);
      sKeys.put("layout/layout_voice_record_0", LayoutIdConstants.layout_voice_record);
      sKeys.put("layout/live_invite_in_message_0", LayoutIdConstants.live_invite_in_message);
      sKeys.put("layout/message_card_notice_0", LayoutIdConstants.message_card_notice);
      sKeys.put("layout/message_detail_chat_item_receiver_0", LayoutIdConstants.message_detail_chat_item_receiver);
      sKeys.put("layout/message_detail_chat_item_sender_0", LayoutIdConstants.message_detail_chat_item_sender);
      sKeys.put("layout/message_detail_fragment_0", LayoutIdConstants.message_detail_fragment);
      sKeys.put("layout/message_detail_not_support_0", LayoutIdConstants.message_detail_not_support);
      sKeys.put("layout/message_detail_party_fragment_0", LayoutIdConstants.message_detail_party_fragment);
      sKeys.put("layout/message_detail_receive_item_base_0", LayoutIdConstants.message_detail_receive_item_base);
      sKeys.put("layout/message_detail_send_item_base_0", LayoutIdConstants.message_detail_send_item_base);
      sKeys.put("layout/message_detail_sys_message_0", LayoutIdConstants.message_detail_sys_message);
      sKeys.put("layout/message_detail_text_item_0", LayoutIdConstants.message_detail_text_item);
      sKeys.put("layout/message_detail_tips_item_0", LayoutIdConstants.message_detail_tips_item);
      sKeys.put("layout/message_detail_title_0", LayoutIdConstants.message_detail_title);
      sKeys.put("layout/message_detail_voice_invite_0", LayoutIdConstants.message_detail_voice_invite);
      sKeys.put("layout/message_intimacy_item_0", LayoutIdConstants.message_intimacy_item);
      sKeys.put("layout/message_official_large_image_item_0", LayoutIdConstants.message_official_large_image_item);
      sKeys.put("layout/message_official_small_image_item_0", LayoutIdConstants.message_official_small_image_item);
      sKeys.put("layout/message_official_text_item_0", LayoutIdConstants.message_official_text_item);
      sKeys.put("layout/message_official_title_0", LayoutIdConstants.message_official_title);
      sKeys.put("layout/message_template_receive_item_0", LayoutIdConstants.message_template_receive_item);
      sKeys.put("layout/msg_detail_audio_item_0", LayoutIdConstants.msg_detail_audio_item);
      sKeys.put("layout/msg_detail_audio_send_item_0", LayoutIdConstants.msg_detail_audio_send_item);
      sKeys.put("layout/msg_detail_image_item_0", LayoutIdConstants.msg_detail_image_item);
      sKeys.put("layout/msg_detail_image_receive_item_0", LayoutIdConstants.msg_detail_image_receive_item);
      sKeys.put("layout/msg_detail_intimacy_unlock_item_0", LayoutIdConstants.msg_detail_intimacy_unlock_item);
      sKeys.put("layout/msg_detail_middle_item_0", LayoutIdConstants.msg_detail_middle_item);
      sKeys.put("layout/msg_detail_offical_item_0", LayoutIdConstants.msg_detail_offical_item);
      sKeys.put("layout/msg_detail_offical_union_item_0", LayoutIdConstants.msg_detail_offical_union_item);
      sKeys.put("layout/msg_detail_official_text_0", LayoutIdConstants.msg_detail_official_text);
      sKeys.put("layout/msg_detail_text_receive_item_0", LayoutIdConstants.msg_detail_text_receive_item);
      sKeys.put("layout/official_account_msg_detail_fragment_0", LayoutIdConstants.official_account_msg_detail_fragment);
      sKeys.put("layout/outside_connecting_header_0", LayoutIdConstants.outside_connecting_header);
      sKeys.put("layout/session_friend_fragment_0", LayoutIdConstants.session_friend_fragment);
      sKeys.put("layout/session_intimacy_item_0", LayoutIdConstants.session_intimacy_item);
      sKeys.put("layout/session_list_fragment_0", LayoutIdConstants.session_list_fragment);
      sKeys.put("layout/session_list_party_single_item_0", LayoutIdConstants.session_list_party_single_item);
      sKeys.put("layout/session_list_single_item_0", LayoutIdConstants.session_list_single_item);
      sKeys.put("layout/session_tab_fragment_0", LayoutIdConstants.session_tab_fragment);
      sKeys.put("layout/translate_setting_dialog_0", LayoutIdConstants.translate_setting_dialog);
      sKeys.put("layout/translate_setting_item_0", LayoutIdConstants.translate_setting_item);
      sKeys.put("layout/vchat_setting_activity_0", LayoutIdConstants.vchat_setting_activity);
      sKeys.put("layout/view_pgc_hint_0", LayoutIdConstants.view_pgc_hint);
      // These two keys belong to indexes 83 and 84 in layoutIndexes and to their cases in
      // createSecondBlockBinding. Adding or removing a layout means editing all three places
      // together.
      sKeys.put("layout/click_handler_0", LayoutIdConstants.click_handler);
      sKeys.put("layout/user_profile_0", LayoutIdConstants.user_profile);
    }
  }
}
