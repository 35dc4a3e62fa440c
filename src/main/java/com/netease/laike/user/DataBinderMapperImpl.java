/*
 * Resolves Android data-binding requests for this module's layouts. getDataBinder turns a layout
 * resource id into a local index from 1 to 67 through layoutIndexes, checks the root view's tag
 * string, and constructs the one binding class paired with that layout. Single-view requests are
 * routed by index to one of two switch methods split at 50, and multi-view requests go through
 * their own switch, which covers only six layouts. getLayoutId and convertBrIdToString answer
 * reverse lookups from tables in two nested holder classes. collectDependencies lists the mappers
 * of other packages that are returned alongside this one, and every table is filled in a static
 * initializer that nothing in this class writes to afterwards.
 */
package com.netease.laike.user;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutIds;

import app.databinding.InputLayoutBindingImpl;
import app.databinding.AvatarBindingImpl;
import app.databinding.ProfileHeaderBindingImpl;
import app.databinding.TwoTextBindingImpl;
import app.databinding.QuadTextBindingImpl;
import app.databinding.FrameBinding2;
import app.databinding.MineProfileItemBinding;
import app.databinding.StatItemBinding;
import app.databinding.LanguageSelectBinding;
import app.databinding.ProfileDetailBinding;
import app.databinding.ActivityLoginBinding;
import app.databinding.ComposeBinding;
import app.databinding.LayoutAlbumPhotoEmptyBinding;
import app.databinding.LayoutMineVipItemBinding;
import app.databinding.LayoutProfileRecordContentBinding;
import app.databinding.CountryCodePickerBindingImpl;
import app.databinding.FragmentAppSettingBinding;
import app.databinding.AlbumNormalBindingImpl;
import app.databinding.FollowLayoutBindingImpl;
import app.databinding.SpaceBindingImpl;
import app.databinding.ActivityMineAppSettingAboutBinding;
import app.databinding.FragmentFacebookLoginDialogBinding;
import app.databinding.LayoutFocusedPersonBottomBinding;
import app.databinding.LayoutNormalPersonBottomV2Binding;
import app.databinding.LayoutRecordRecordBinding;
import app.databinding.ToolbarTextBinding;
import app.databinding.RecyclerLayoutBindingImpl;
import app.databinding.DualLayoutBindingImpl;
import app.databinding.ToolbarLayoutBindingImpl;
import app.databinding.SettingItemBindingImpl;
import app.databinding.SettingLineBindingImpl;
import app.databinding.SwitchRowBindingImpl;
import app.databinding.FragmentInterceptBindBinding;
import app.databinding.LayoutItemPersonBaseinfoBinding;
import app.databinding.LayoutPersonItemPhotoBinding;
import app.databinding.LayoutSettingsIdentifyBinding;
import app.databinding.InviteInputBinding;
import app.databinding.CommonRecyclerBindingImpl;
import app.databinding.PersonProfileBindingImpl;
import app.databinding.LayoutPersonalInRoomBinding;
import app.databinding.LayoutUserLoginCountryCallingCodeNormalBinding;
import app.databinding.ProgressButtonBindingImpl;
import app.databinding.FragmentMineProfileBinding;
import app.databinding.PersonTagsBindingImpl;
import databinding.PhotoItemBindingImpl;
import app.databinding.VoiceSignBindingImpl;
import app.databinding.ActivityRealIdentityBinding;
import app.databinding.FragmentPersonDetailBindingImpl;
import app.databinding.PersonUserBindingImpl;
import databinding.VideoBindingBaseImpl;
import app.databinding.LoginOnOtherDevicesDialogBinding;
import app.databinding.ActivitySettingsPrivacyBinding;
import app.databinding.FragmentProfileInfoBinding;
import app.databinding.LayoutItemProfileLanguageBinding;
import app.databinding.LayoutPhotoPluginBinding;
import app.databinding.MergeRecordPlayerBinding;
import app.databinding.ActivityUserProfileInitBinding;
import app.databinding.FragmentUserLanguageSelectedBinding;
import app.databinding.LayoutLoginOutBinding;
import app.databinding.GiftItemBindingImpl;
import app.databinding.LoopBannerBindingImpl;
import app.databinding.FrameBindingImpl;
import app.databinding.RecyclerViewBindingImpl;
import app.databinding.ActionItemBindingImpl;
import app.databinding.ProfileGiftsBindingImpl;
import app.databinding.BannerImageBindingImpl;
import app.databinding.TextItemBindingImpl;
import app.databinding.SmsLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each override returns null or 0 for ids and tags this module does not know. A method throws only
 * when a layout it does know arrives with a missing or mismatched tag, so an unknown id is never
 * reported as an error from here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a layout resource id to a dense local index from 1 to 67. SparseIntArray.get returns 0
   * for an absent key, so 0 means the layout is not one of this module's, and both getDataBinder
   * methods test for a value above 0. The capacity argument only presizes storage, because put
   * grows the array as needed.
   */
  private static final SparseIntArray layoutIndexes = new SparseIntArray(66);

  static {
    // Each index is fixed by this put alone and must stay in step with the case labels in
    // bindLayoutsFirst, bindLayoutsSecond and the multi-view getDataBinder. Renumbering one entry
    // without moving its case sends that layout to another case, which then throws on the
    // mismatched tag, or to a number with no case, which gives null.
    layoutIndexes.put(LayoutIds.activity_invite_code, 1);
    layoutIndexes.put(LayoutIds.activity_login, 2);
    layoutIndexes.put(LayoutIds.activity_login_select_country, 3);
    layoutIndexes.put(LayoutIds.activity_mine_app_setting_about, 4);
    layoutIndexes.put(LayoutIds.activity_mine_app_setting_account, 5);
    layoutIndexes.put(LayoutIds.activity_mine_app_setting_notification_vibration, 6);
    layoutIndexes.put(LayoutIds.activity_phone_login, 7);
    layoutIndexes.put(LayoutIds.activity_profile_record, 8);
    layoutIndexes.put(LayoutIds.activity_real_identity, 9);
    layoutIndexes.put(LayoutIds.activity_settings_privacy, 10);
    layoutIndexes.put(LayoutIds.activity_user_profile_init, 11);
    // Index 12 is set by this put, not by the resource id value. The id can be any int assigned to
    // the layout, and the switch methods never see it.
    layoutIndexes.put(LayoutIds.biz_video_beauty_setting_fragment, 12);
    layoutIndexes.put(LayoutIds.delete_cp_dialog_layout, 13);
    layoutIndexes.put(LayoutIds.dialog_invite_code, 14);
    layoutIndexes.put(LayoutIds.dialog_task_complete_container, 15);
    layoutIndexes.put(LayoutIds.fragment_account_switch, 16);
    layoutIndexes.put(LayoutIds.fragment_app_setting, 17);
    layoutIndexes.put(LayoutIds.fragment_facebook_login_dialog, 18);
    layoutIndexes.put(LayoutIds.fragment_fb_select_old_user, 19);
    layoutIndexes.put(LayoutIds.fragment_intercept_bind, 20);
    layoutIndexes.put(LayoutIds.fragment_mine_language, 21);
    layoutIndexes.put(LayoutIds.fragment_mine_profile, 22);
    layoutIndexes.put(LayoutIds.fragment_person_detail, 23);
    layoutIndexes.put(LayoutIds.fragment_profile_info, 24);
    layoutIndexes.put(LayoutIds.fragment_user_language_selected, 25);
    layoutIndexes.put(LayoutIds.fragment_user_login_country_code_query, 26);
    layoutIndexes.put(LayoutIds.item_banner, 27);
    layoutIndexes.put(LayoutIds.item_profile_info, 28);
    layoutIndexes.put(LayoutIds.layout_album_photo_empty, 29);
    layoutIndexes.put(LayoutIds.layout_album_photo_normal, 30);
    layoutIndexes.put(LayoutIds.layout_focused_person_bottom, 31);
    layoutIndexes.put(LayoutIds.layout_focused_person_bottom_v2, 32);
    layoutIndexes.put(LayoutIds.layout_item_person_baseinfo, 33);
    layoutIndexes.put(LayoutIds.layout_item_person_info, 34);
    layoutIndexes.put(LayoutIds.layout_item_person_tag, 35);
    layoutIndexes.put(LayoutIds.layout_item_person_user, 36);
    layoutIndexes.put(LayoutIds.layout_item_profile_language, 37);
    layoutIndexes.put(LayoutIds.layout_login_out, 38);
    layoutIndexes.put(LayoutIds.layout_mine_invite_item, 39);
    layoutIndexes.put(LayoutIds.layout_mine_profile_header, 40);
    layoutIndexes.put(LayoutIds.layout_mine_recharge_item, 41);
    layoutIndexes.put(LayoutIds.layout_mine_vip_item, 42);
    layoutIndexes.put(LayoutIds.layout_normal_person_bottom, 43);
    layoutIndexes.put(LayoutIds.layout_normal_person_bottom_v2, 44);
    layoutIndexes.put(LayoutIds.layout_person_detail_toolbar, 45);
    layoutIndexes.put(LayoutIds.layout_person_item_photo, 46);
    layoutIndexes.put(LayoutIds.layout_personal_in_room, 47);
    layoutIndexes.put(LayoutIds.layout_photo_item, 48);
    layoutIndexes.put(LayoutIds.layout_photo_item_small, 49);
    // Index 50 is the last one bindLayoutsFirst handles, since (50 - 1) / 50 is 0.
    layoutIndexes.put(LayoutIds.layout_photo_plugin, 50);
    // Index 51 starts the second group. (51 - 1) / 50 is 1, so this entry and every later one are
    // bound in bindLayoutsSecond.
    layoutIndexes.put(LayoutIds.layout_profile_gift, 51);
    layoutIndexes.put(LayoutIds.layout_profile_gift_holder, 52);
    layoutIndexes.put(LayoutIds.layout_profile_gift_title, 53);
    layoutIndexes.put(LayoutIds.layout_profile_language, 54);
    layoutIndexes.put(LayoutIds.layout_profile_record_content, 55);
    layoutIndexes.put(LayoutIds.layout_profile_space, 56);
    layoutIndexes.put(LayoutIds.layout_record_record, 57);
    layoutIndexes.put(LayoutIds.layout_setting_item, 58);
    layoutIndexes.put(LayoutIds.layout_settings_identify, 59);
    layoutIndexes.put(LayoutIds.layout_user_login_country_calling_code_normal, 60);
    layoutIndexes.put(LayoutIds.layout_voice_sign, 61);
    layoutIndexes.put(LayoutIds.login_on_other_devices_dialog, 62);
    layoutIndexes.put(LayoutIds.merge_record_player, 63);
    layoutIndexes.put(LayoutIds.mine_banner_view_holder, 64);
    layoutIndexes.put(LayoutIds.personal_banner_item, 65);
    layoutIndexes.put(LayoutIds.setting_unsubscribe_dialog, 66);
    // Index 67 is the highest and sits after setting_unsubscribe_dialog, not in name order. A new
    // layout would take 68 and needs a case in bindLayoutsSecond. An index of 101 or more gives
    // (index - 1) / 50 of 2, which has no case in getDataBinder's switch, so that call returns
    // null.
    layoutIndexes.put(LayoutIds.layout_setting_line, 67);
  }

  /**
   * Holds local indices 1 to 50. The binding class built for a layout is fixed by its case alone
   * and does not follow from the layout name: activity_invite_code builds SmsLoginBindingImpl. This
   * switch is therefore the only place that pairs each layout with its class.
   */
  private final ViewDataBinding bindLayoutsFirst(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Receives only indices 1 to 50 from getDataBinder. Every case here either returns a new
    // binding or throws, so no index in that range falls through.
    switch(localizedLayoutId) {
      case  1: {
        // The expected tag is the string on the root view: layout/, then the layout name, then _0.
        // Calling equals on the literal also covers a tag object that is not a String, which fails
        // the test and reaches the throw below.
        if ("layout/activity_invite_code_0".equals(tag)) {
          // Each call builds a new binding over the given root view. This method keeps no cache,
          // so two calls for the same view give two objects.
          return new SmsLoginBindingImpl(bindingComponent, view);
        }
        // A known index with the wrong tag is an error, not a fall-through to null. For example, a
        // root tagged layout/activity_login_0 that arrives with index 1 throws, and the message
        // prints both the expected layout name and the tag received.
        throw new IllegalArgumentException("The tag for activity_invite_code is invalid. Received: " + tag);
      }
      case  2: {
        // The comparison is exact on case and suffix, so a tag of layout/activity_login without _0
        // throws here just as a wholly different tag does.
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_login_select_country_0".equals(tag)) {
          // Index 3 pairs with CountryCodePickerBindingImpl. The same tag string must also be the
          // key for this layout in LayoutTagIds, so that getLayoutId and this check agree.
          return new CountryCodePickerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_select_country is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_mine_app_setting_about_0".equals(tag)) {
          return new ActivityMineAppSettingAboutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_mine_app_setting_about is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_mine_app_setting_account_0".equals(tag)) {
          return new ToolbarTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_mine_app_setting_account is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_mine_app_setting_notification_vibration_0".equals(tag)) {
          // Index 6 builds SwitchRowBindingImpl over the root view. If the root's tag is anything
          // but the notification-vibration string, the call throws instead of returning a binding
          // of another type.
          return new SwitchRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_mine_app_setting_notification_vibration is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_phone_login_0".equals(tag)) {
          return new InviteInputBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_login is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_profile_record_0".equals(tag)) {
          // Index 8 builds ProgressButtonBindingImpl. Only the tag is checked before construction;
          // the view's children are not inspected here.
          return new ProgressButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_record is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_real_identity_0".equals(tag)) {
          return new ActivityRealIdentityBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_real_identity is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_settings_privacy_0".equals(tag)) {
          return new ActivitySettingsPrivacyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings_privacy is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_user_profile_init_0".equals(tag)) {
          return new ActivityUserProfileInitBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_profile_init is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/biz_video_beauty_setting_fragment_0".equals(tag)) {
          // biz_video_beauty_setting_fragment builds FrameBindingImpl, while
          // dialog_task_complete_container at index 15 builds FrameBinding2. These are separate
          // classes, so these two cases must not be swapped.
          return new FrameBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for biz_video_beauty_setting_fragment is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/delete_cp_dialog_layout_0".equals(tag)) {
          return new TextItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for delete_cp_dialog_layout is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/dialog_invite_code_0".equals(tag)) {
          return new InputLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invite_code is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/dialog_task_complete_container_0".equals(tag)) {
          return new FrameBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_task_complete_container is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/fragment_account_switch_0".equals(tag)) {
          // Index 16 builds ComposeBinding over a single root view. Like every case in this group,
          // it receives the view exactly as passed in.
          return new ComposeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_switch is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/fragment_app_setting_0".equals(tag)) {
          return new FragmentAppSettingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_setting is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/fragment_facebook_login_dialog_0".equals(tag)) {
          return new FragmentFacebookLoginDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_facebook_login_dialog is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/fragment_fb_select_old_user_0".equals(tag)) {
          return new RecyclerLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fb_select_old_user is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/fragment_intercept_bind_0".equals(tag)) {
          return new FragmentInterceptBindBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intercept_bind is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/fragment_mine_language_0".equals(tag)) {
          // Three list layouts use three different classes: fragment_fb_select_old_user at 19 gets
          // RecyclerLayoutBindingImpl, this one gets CommonRecyclerBindingImpl, and
          // fragment_user_login_country_code_query at 26 gets RecyclerViewBindingImpl. Each case
          // must keep its own class.
          return new CommonRecyclerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_language is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/fragment_mine_profile_0".equals(tag)) {
          return new FragmentMineProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine_profile is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/fragment_person_detail_0".equals(tag)) {
          // Index 23 builds FragmentPersonDetailBindingImpl. The person-detail toolbar at index 45
          // is bound separately, through its own case.
          return new FragmentPersonDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_person_detail is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/fragment_profile_info_0".equals(tag)) {
          return new FragmentProfileInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_info is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/fragment_user_language_selected_0".equals(tag)) {
          return new FragmentUserLanguageSelectedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_language_selected is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/fragment_user_login_country_code_query_0".equals(tag)) {
          return new RecyclerViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_login_country_code_query is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/item_banner_0".equals(tag)) {
          return new AvatarBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_banner is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/item_profile_info_0".equals(tag)) {
          return new MineProfileItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_profile_info is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/layout_album_photo_empty_0".equals(tag)) {
          return new LayoutAlbumPhotoEmptyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_album_photo_empty is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/layout_album_photo_normal_0".equals(tag)) {
          return new AlbumNormalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_album_photo_normal is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/layout_focused_person_bottom_0".equals(tag)) {
          // LayoutFocusedPersonBottomBinding takes an array of root views, so the single root is
          // wrapped in a one-element array. The same layout, index 31, is also handled by the
          // multi-view getDataBinder, which passes the caller's array through unchanged.
          return new LayoutFocusedPersonBottomBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_focused_person_bottom is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/layout_focused_person_bottom_v2_0".equals(tag)) {
          // Index 32 is another array-taking binding and is wrapped the same way. The tag it
          // checks is the v2 string, so a root tagged with the non-v2 name for index 31 throws
          // here.
          return new DualLayoutBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_focused_person_bottom_v2 is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/layout_item_person_baseinfo_0".equals(tag)) {
          return new LayoutItemPersonBaseinfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_person_baseinfo is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/layout_item_person_info_0".equals(tag)) {
          return new PersonProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_person_info is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/layout_item_person_tag_0".equals(tag)) {
          return new PersonTagsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_person_tag is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/layout_item_person_user_0".equals(tag)) {
          return new PersonUserBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_person_user is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/layout_item_profile_language_0".equals(tag)) {
          return new LayoutItemProfileLanguageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_profile_language is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/layout_login_out_0".equals(tag)) {
          return new LayoutLoginOutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_login_out is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/layout_mine_invite_item_0".equals(tag)) {
          return new ActionItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_invite_item is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/layout_mine_profile_header_0".equals(tag)) {
          return new ProfileHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_profile_header is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/layout_mine_recharge_item_0".equals(tag)) {
          return new StatItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_recharge_item is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/layout_mine_vip_item_0".equals(tag)) {
          return new LayoutMineVipItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_mine_vip_item is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/layout_normal_person_bottom_0".equals(tag)) {
          // The non-v2 normal bottom layout, index 43, takes a single view. Its v2 form at index
          // 44 takes an array, so the two cases use different constructor forms and are not
          // interchangeable.
          return new FollowLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_normal_person_bottom is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/layout_normal_person_bottom_v2_0".equals(tag)) {
          // Index 44 wraps the root in a one-element array because
          // LayoutNormalPersonBottomV2Binding is built from views. It has a matching case in the
          // multi-view getDataBinder.
          return new LayoutNormalPersonBottomV2Binding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_normal_person_bottom_v2 is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/layout_person_detail_toolbar_0".equals(tag)) {
          // Index 45 is the fourth of the array-taking bindings in this group, alongside 31, 32
          // and 44, and all four also appear in the multi-view switch.
          return new ToolbarLayoutBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_person_detail_toolbar is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/layout_person_item_photo_0".equals(tag)) {
          return new LayoutPersonItemPhotoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_person_item_photo is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/layout_personal_in_room_0".equals(tag)) {
          return new LayoutPersonalInRoomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_personal_in_room is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/layout_photo_item_0".equals(tag)) {
          // PhotoItemBindingImpl and VideoBindingBaseImpl, used at 48 and 49, are imported from
          // the databinding package instead of app.databinding. Moving either class means updating
          // those imports as well as these cases.
          return new PhotoItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_photo_item is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/layout_photo_item_small_0".equals(tag)) {
          return new VideoBindingBaseImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_photo_item_small is invalid. Received: " + tag);
      }
      case  50: {
        if ("layout/layout_photo_plugin_0".equals(tag)) {
          // Index 50 closes the first group. An index past this one from getDataBinder goes to
          // bindLayoutsSecond, never here.
          return new LayoutPhotoPluginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_photo_plugin is invalid. Received: " + tag);
      }
    }
    return null;
  }

  /**
   * Handles local indices 51 to 67 by the same rule as bindLayoutsFirst. A matching tag builds the
   * paired binding, and a wrong tag throws IllegalArgumentException naming the layout.
   */
  private final ViewDataBinding bindLayoutsSecond(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Cases start at 51 because the index is not rebased to its group. getDataBinder passes the
    // full local index, for example 57 for layout_record_record rather than 57 - 50 = 7.
    switch(localizedLayoutId) {
      case  51: {
        if ("layout/layout_profile_gift_0".equals(tag)) {
          return new GiftItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_gift is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/layout_profile_gift_holder_0".equals(tag)) {
          return new ProfileGiftsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_gift_holder is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/layout_profile_gift_title_0".equals(tag)) {
          // Index 53 builds TwoTextBindingImpl. The class choice rests on this case alone, so
          // renaming the class means changing only its import and this constructor call.
          return new TwoTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_gift_title is invalid. Received: " + tag);
      }
      case  54: {
        if ("layout/layout_profile_language_0".equals(tag)) {
          return new LanguageSelectBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_language is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/layout_profile_record_content_0".equals(tag)) {
          return new LayoutProfileRecordContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_record_content is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/layout_profile_space_0".equals(tag)) {
          return new SpaceBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_profile_space is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/layout_record_record_0".equals(tag)) {
          // Index 57 wraps the root view in a one-element array, because LayoutRecordRecordBinding
          // is built from an array. Its multi-view case passes a caller's array instead.
          return new LayoutRecordRecordBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_record_record is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/layout_setting_item_0".equals(tag)) {
          return new SettingItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_setting_item is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/layout_settings_identify_0".equals(tag)) {
          return new LayoutSettingsIdentifyBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_settings_identify is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/layout_user_login_country_calling_code_normal_0".equals(tag)) {
          return new LayoutUserLoginCountryCallingCodeNormalBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_user_login_country_calling_code_normal is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/layout_voice_sign_0".equals(tag)) {
          return new VoiceSignBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_voice_sign is invalid. Received: " + tag);
      }
      case  62: {
        if ("layout/login_on_other_devices_dialog_0".equals(tag)) {
          return new LoginOnOtherDevicesDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_on_other_devices_dialog is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/merge_record_player_0".equals(tag)) {
          // Index 63 is the last array-taking binding. Together with 57, it is the second group's
          // share of the six multi-view layouts.
          return new MergeRecordPlayerBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for merge_record_player is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/mine_banner_view_holder_0".equals(tag)) {
          return new LoopBannerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mine_banner_view_holder is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/personal_banner_item_0".equals(tag)) {
          return new BannerImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for personal_banner_item is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/setting_unsubscribe_dialog_0".equals(tag)) {
          // Index 66 builds QuadTextBindingImpl. The tag literal here and the key in LayoutTagIds
          // must be the same string, or a tag resolved by getLayoutId would throw when it reaches
          // this check.
          return new QuadTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for setting_unsubscribe_dialog is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/layout_setting_line_0".equals(tag)) {
          // Index 67, like every other case, needs its tag string to match both the LayoutTagIds
          // key and the layoutIndexes resource id. Only then does the round trip from tag to
          // layout id to binding succeed.
          return new SettingLineBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_setting_line is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Builds a new list of new mapper instances on each call and keeps no state between calls. It
    // adds 24 mappers, which matches the initial capacity, so the list is never resized.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(24);
    // The base-adapters mapper is added first. The list is returned in the order of these adds,
    // and nothing here removes duplicates or checks what each mapper covers.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.fcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ifcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.live.log.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.ipayment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.payment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.live.compose.DataBinderMapperImpl());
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
    // The mapper from the .i subpackage under this package is a separate class from this one and
    // is listed like any other dependency.
    result.add(new com.netease.laike.user.i.DataBinderMapperImpl());
    result.add(new com.netease.live.im.DataBinderMapperImpl());
    result.add(new com.netease.live.image.opt.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an unmapped id, so a layout this module does not own gets 0
    // here, and the method returns null without reading any tag.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the index is known, so views from layouts this module does not
      // own never need to carry one.
      final Object tag = view.getTag();
      // A layout this module owns whose root view has no tag raises RuntimeException instead of
      // returning null. The failure shows at bind time rather than as a missing binding.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50, one bind method per group
      int index = (localizedLayoutId - 1) / 50;
      // Integer division picks the group. Index 1 gives (1 - 1) / 50 = 0, index 50 gives 49 / 50 =
      // 0, index 51 gives 50 / 50 = 1, and index 67 gives 66 / 50 = 1. Subtracting 1 first keeps
      // 50 in the first group.
      switch(index) {
        case 0: {
          return bindLayoutsFirst(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          return bindLayoutsSecond(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for ids missing from layoutIndexes and for a group number that has no case above.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, the same not-found value an unknown tag gets, so callers test
    // for one value only.
    if (tag == null) {
      return 0;
    }
    // Looks up the full tag string, such as layout/activity_login_0, and gets the resource id from
    // LayoutIds. The first read of LayoutTagIds runs its static block, so the map is built only
    // when a tag is first looked up.
    Integer tmpVal = LayoutTagIds.layoutTagIds.get(tag);
    // Testing for null before returning matters: unboxing a null Integer to int would throw
    // NullPointerException instead of giving 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Returns the property name for a binding id, for example 15 gives data and 0 gives _all. An
    // id outside 0 to 55 gets null from SparseArray.get, and that null is returned as is. The
    // first call also builds BrIdNames.
    String tmpVal = BrIdNames.brNames.get(id);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, because the tag is read from views[0]
    // and an empty array has no element there.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same layoutIndexes table as the single-view overload, so the numbers in this switch
    // are the same local indices as in bindLayoutsFirst and bindLayoutsSecond.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views in the array reach the binding
      // constructor without any check here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only six layouts have multi-view bindings: 31, 32, 44, 45, 57 and 63, the same ones whose
      // single-view cases wrap the view in an array. Any other known index, such as 1, skips the
      // switch and returns null even with a valid tag, so this overload never binds an ordinary
      // single-root layout.
      switch(localizedLayoutId) {
        case  31: {
          if ("layout/layout_focused_person_bottom_0".equals(tag)) {
            // The caller's array goes to the constructor as is. By contrast, index 31 in
            // bindLayoutsFirst builds a one-element array from a single view.
            return new LayoutFocusedPersonBottomBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_focused_person_bottom is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/layout_focused_person_bottom_v2_0".equals(tag)) {
            return new DualLayoutBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_focused_person_bottom_v2 is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/layout_normal_person_bottom_v2_0".equals(tag)) {
            return new LayoutNormalPersonBottomV2Binding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_normal_person_bottom_v2 is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/layout_person_detail_toolbar_0".equals(tag)) {
            return new ToolbarLayoutBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_person_detail_toolbar is invalid. Received: " + tag);
        }
        case  57: {
          if ("layout/layout_record_record_0".equals(tag)) {
            // Index 57 here is the full local index, not a value rebased into the second group,
            // because this switch handles both groups in one place.
            return new LayoutRecordRecordBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for layout_record_record is invalid. Received: " + tag);
        }
        case  63: {
          if ("layout/merge_record_player_0".equals(tag)) {
            return new MergeRecordPlayerBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for merge_record_player is invalid. Received: " + tag);
        }
      }
    }
    // Returned both for layouts this module does not own and for known layouts that have no
    // multi-view case.
    return null;
  }

  /**
   * Holder class whose static block runs on first access to brNames. In this class only
   * convertBrIdToString reads it, so the 56 names are built only when a property id is first
   * turned into a string.
   */
  private static class BrIdNames {
    /**
     * Keys are the ids 0 to 55, listed in case-sensitive name order after _all at 0. The capacity
     * of 56 equals the number of entries put below.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(56);

    static {
      // Id 0 is _all, the data-binding id that stands for every property at once rather than one
      // named property.
      brNames.put(0, "_all");
      brNames.put(1, "avatarClicker");
      brNames.put(2, "balance");
      brNames.put(3, "bannerUrl");
      brNames.put(4, "birthdayClicker");
      brNames.put(5, "bottom");
      brNames.put(6, "cancelClicker");
      brNames.put(7, "checked");
      brNames.put(8, "click");
      brNames.put(9, "clickListener");
      brNames.put(10, "clickPhoneAreaCode");
      brNames.put(11, "clicker");
      brNames.put(12, "closeSkeleton");
      brNames.put(13, "config");
      brNames.put(14, "dark");
      brNames.put(15, "data");
      brNames.put(16, "defaultUrl");
      brNames.put(17, "fbLoginClicker");
      brNames.put(18, "gender");
      brNames.put(19, "gift");
      brNames.put(20, "gotoTestClicker");
      brNames.put(21, "inAppNotificationChecked");
      brNames.put(22, "invitation");
      brNames.put(23, "inviteCodeClicker");
      brNames.put(24, "isMe");
      brNames.put(25, "item");
      brNames.put(26, "itemClicker");
      brNames.put(27, "languageClicker");
      brNames.put(28, "last");
      brNames.put(29, "light");
      brNames.put(30, "loadVm");
      brNames.put(31, "name");
      brNames.put(32, "nextClicker");
      brNames.put(33, "otherLoginClicker");
      brNames.put(34, "personUser");
      brNames.put(35, "photoCount");
      brNames.put(36, "picSelectedClicker");
      brNames.put(37, "player");
      brNames.put(38, "profile");
      brNames.put(39, "relation");
      brNames.put(40, "resendClicker");
      brNames.put(41, "selected");
      brNames.put(42, "showInvite");
      brNames.put(43, "showPlayIcon");
      brNames.put(44, "smscodeTipVisible");
      brNames.put(45, "submitClicker");
      brNames.put(46, "title");
      brNames.put(47, "ui");
      brNames.put(48, "uiMeta");
      brNames.put(49, "updateClicker");
      brNames.put(50, "url");
      brNames.put(51, "user");
      brNames.put(52, "versionName");
      brNames.put(53, "viewmodel");
      // visility is the name stored for id 54 and is returned exactly as written here.
      brNames.put(54, "visility");
      brNames.put(55, "vm");
    }
  }

  /**
   * Holder class for the tag-to-layout-id map. Its static block runs when getLayoutId first reads
   * layoutTagIds, not when the outer class loads.
   */
  private static class LayoutTagIds {
    /**
     * Keys are root-view tag strings and values are resource ids from LayoutIds. This is the
     * reverse of the pairing the switch cases check, so each key must equal the literal in the
     * case for the same layout.
     */
    static final HashMap<String, Integer> layoutTagIds = new HashMap<String, Integer>(66);

    static {
      // Entries follow the same order as layoutIndexes, which makes the two tables easy to compare
      // side by side; HashMap lookup does not depend on insertion order.
      layoutTagIds.put("layout/activity_invite_code_0", LayoutIds.activity_invite_code);
      layoutTagIds.put("layout/activity_login_0", LayoutIds.activity_login);
      layoutTagIds.put("layout/activity_login_select_country_0", LayoutIds.activity_login_select_country);
      layoutTagIds.put("layout/activity_mine_app_setting_about_0", LayoutIds.activity_mine_app_setting_about);
      layoutTagIds.put("layout/activity_mine_app_setting_account_0", LayoutIds.activity_mine_app_setting_account);
      layoutTagIds.put("layout/activity_mine_app_setting_notification_vibration_0", LayoutIds.activity_mine_app_setting_notification_vibration);
      layoutTagIds.put("layout/activity_phone_login_0", LayoutIds.activity_phone_login);
      layoutTagIds.put("layout/activity_profile_record_0", LayoutIds.activity_profile_record);
      layoutTagIds.put("layout/activity_real_identity_0", LayoutIds.activity_real_identity);
      layoutTagIds.put("layout/activity_settings_privacy_0", LayoutIds.activity_settings_privacy);
      layoutTagIds.put("layout/activity_user_profile_init_0", LayoutIds.activity_user_profile_init);
      layoutTagIds.put("layout/biz_video_beauty_setting_fragment_0", LayoutIds.biz_video_beauty_setting_fragment);
      layoutTagIds.put("layout/delete_cp_dialog_layout_0", LayoutIds.delete_cp_dialog_layout);
      layoutTagIds.put("layout/dialog_invite_code_0", LayoutIds.dialog_invite_code);
      layoutTagIds.put("layout/dialog_task_complete_container_0", LayoutIds.dialog_task_complete_container);
      layoutTagIds.put("layout/fragment_account_switch_0", LayoutIds.fragment_account_switch);
      layoutTagIds.put("layout/fragment_app_setting_0", LayoutIds.fragment_app_setting);
      layoutTagIds.put("layout/fragment_facebook_login_dialog_0", LayoutIds.fragment_facebook_login_dialog);
      layoutTagIds.put("layout/fragment_fb_select_old_user_0", LayoutIds.fragment_fb_select_old_user);
      layoutTagIds.put("layout/fragment_intercept_bind_0", LayoutIds.fragment_intercept_bind);
      layoutTagIds.put("layout/fragment_mine_language_0", LayoutIds.fragment_mine_language);
      layoutTagIds.put("layout/fragment_mine_profile_0", LayoutIds.fragment_mine_profile);
      layoutTagIds.put("layout/fragment_person_detail_0", LayoutIds.fragment_person_detail);
      layoutTagIds.put("layout/fragment_profile_info_0", LayoutIds.fragment_profile_info);
      layoutTagIds.put("layout/fragment_user_language_selected_0", LayoutIds.fragment_user_language_selected);
      layoutTagIds.put("layout/fragment_user_login_country_code_query_0", LayoutIds.fragment_user_login_country_code_query);
      layoutTagIds.put("layout/item_banner_0", LayoutIds.item_banner);
      layoutTagIds.put("layout/item_profile_info_0", LayoutIds.item_profile_info);
      layoutTagIds.put("layout/layout_album_photo_empty_0", LayoutIds.layout_album_photo_empty);
      layoutTagIds.put("layout/layout_album_photo_normal_0", LayoutIds.layout_album_photo_normal);
      layoutTagIds.put("layout/layout_focused_person_bottom_0", LayoutIds.layout_focused_person_bottom);
      layoutTagIds.put("layout/layout_focused_person_bottom_v2_0", LayoutIds.layout_focused_person_bottom_v2);
      layoutTagIds.put("layout/layout_item_person_baseinfo_0", LayoutIds.layout_item_person_baseinfo);
      layoutTagIds.put("layout/layout_item_person_info_0", LayoutIds.layout_item_person_info);
      layoutTagIds.put("layout/layout_item_person_tag_0", LayoutIds.layout_item_person_tag);
      layoutTagIds.put("layout/layout_item_person_user_0", LayoutIds.layout_item_person_user);
      layoutTagIds.put("layout/layout_item_profile_language_0", LayoutIds.layout_item_profile_language);
      layoutTagIds.put("layout/layout_login_out_0", LayoutIds.layout_login_out);
      layoutTagIds.put("layout/layout_mine_invite_item_0", LayoutIds.layout_mine_invite_item);
      layoutTagIds.put("layout/layout_mine_profile_header_0", LayoutIds.layout_mine_profile_header);
      layoutTagIds.put("layout/layout_mine_recharge_item_0", LayoutIds.layout_mine_recharge_item);
      layoutTagIds.put("layout/layout_mine_vip_item_0", LayoutIds.layout_mine_vip_item);
      layoutTagIds.put("layout/layout_normal_person_bottom_0", LayoutIds.layout_normal_person_bottom);
      layoutTagIds.put("layout/layout_normal_person_bottom_v2_0", LayoutIds.layout_normal_person_bottom_v2);
      layoutTagIds.put("layout/layout_person_detail_toolbar_0", LayoutIds.layout_person_detail_toolbar);
      layoutTagIds.put("layout/layout_person_item_photo_0", LayoutIds.layout_person_item_photo);
      layoutTagIds.put("layout/layout_personal_in_room_0", LayoutIds.layout_personal_in_room);
      layoutTagIds.put("layout/layout_photo_item_0", LayoutIds.layout_photo_item);
      layoutTagIds.put("layout/layout_photo_item_small_0", LayoutIds.layout_photo_item_small);
      layoutTagIds.put("layout/layout_photo_plugin_0", LayoutIds.layout_photo_plugin);
      layoutTagIds.put("layout/layout_profile_gift_0", LayoutIds.layout_profile_gift);
      layoutTagIds.put("layout/layout_profile_gift_holder_0", LayoutIds.layout_profile_gift_holder);
      layoutTagIds.put("layout/layout_profile_gift_title_0", LayoutIds.layout_profile_gift_title);
      layoutTagIds.put("layout/layout_profile_language_0", LayoutIds.layout_profile_language);
      layoutTagIds.put("layout/layout_profile_record_content_0", LayoutIds.layout_profile_record_content);
      layoutTagIds.put("layout/layout_profile_space_0", LayoutIds.layout_profile_space);
      layoutTagIds.put("layout/layout_record_record_0", LayoutIds.layout_record_record);
      layoutTagIds.put("layout/layout_setting_item_0", LayoutIds.layout_setting_item);
      layoutTagIds.put("layout/layout_settings_identify_0", LayoutIds.layout_settings_identify);
      layoutTagIds.put("layout/layout_user_login_country_calling_code_normal_0", LayoutIds.layout_user_login_country_calling_code_normal);
      layoutTagIds.put("layout/layout_voice_sign_0", LayoutIds.layout_voice_sign);
      layoutTagIds.put("layout/login_on_other_devices_dialog_0", LayoutIds.login_on_other_devices_dialog);
      layoutTagIds.put("layout/merge_record_player_0", LayoutIds.merge_record_player);
      layoutTagIds.put("layout/mine_banner_view_holder_0", LayoutIds.mine_banner_view_holder);
      layoutTagIds.put("layout/personal_banner_item_0", LayoutIds.personal_banner_item);
      layoutTagIds.put("layout/setting_unsubscribe_dialog_0", LayoutIds.setting_unsubscribe_dialog);
      // layout_setting_line is listed last here, matching its position as index 67 in
      // layoutIndexes. A new layout needs an entry in both tables and a case in bindLayoutsSecond.
      layoutTagIds.put("layout/layout_setting_line_0", LayoutIds.layout_setting_line);
    }
  }
}
