/*
 * Routes data-binding requests for this module's layouts to their generated binding classes. A
 * layout resource ID is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant.
 * The single-view getDataBinder switches on that constant, checks that the root view's tag names
 * the expected layout, and constructs the matching binding. getLayoutId and convertBrIdToString
 * give the reverse lookups from tags and BR ids, and collectDependencies returns the mappers of
 * other modules so that layouts unknown here can be resolved there.
 */
package com.netease.laike;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.ActivityHomeBinding;
import databinding.ActivityMainBinding;
import databinding.BizLoginPrivacyDialogBinding;
import databinding.PluginRalroLorBinding;

@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as an unknown layout. A new layout needs a fresh positive value, a
   * lookup entry, a switch case and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_BIZLOGINPRIVACYDIALOG = 3;

  private static final int LAYOUT_PLUGININVITETIP = 4;

  private static final int LAYOUT_LAYOUTPICKERTITLE = 5;

  private static final int LAYOUT_LAYOUTPICKERTABTITLE = 6;

  private static final int LAYOUT_SESSIONITEM2 = 7;

  /**
   * The constructor argument is only an initial capacity; the array grows to hold all seven
   * entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.biz_login_privacy_dialog, LAYOUT_BIZLOGINPRIVACYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.plugin_invite_tip, LAYOUT_PLUGININVITETIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.layout_picker_title, LAYOUT_LAYOUTPICKERTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.layout_picker_tab_title, LAYOUT_LAYOUTPICKERTABTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.session_item2, LAYOUT_SESSIONITEM2);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.activity_main gives 2, so the LAYOUT_ACTIVITYMAIN case runs; a
    // layout ID not registered here gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The binding is chosen by the tag stored on the inflated root view, so an untagged view for
      // a known layout throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOME: {
          // The tag must equal the exact string also stored in InnerLayoutIdLookup, including the
          // _0 suffix, so renaming a layout means updating both places.
          if("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBinding(component, view);
          }
          // A known layout with an unexpected tag throws rather than returning null.
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_BIZLOGINPRIVACYDIALOG: {
          if("layout/biz_login_privacy_dialog_0".equals(tag)) {
            return new BizLoginPrivacyDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for biz_login_privacy_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PLUGININVITETIP: {
          if("layout/plugin_invite_tip_0".equals(tag)) {
            return new PluginRalroLorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for plugin_invite_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPICKERTITLE: {
          if("layout/layout_picker_title_0".equals(tag)) {
            return new databinding.TitleBindingBaseImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_picker_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPICKERTABTITLE: {
          if("layout/layout_picker_tab_title_0".equals(tag)) {
            return new databinding.TabBindingBaseImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_picker_tab_title is invalid. Received: " + tag);
        }
        case  LAYOUT_SESSIONITEM2: {
          if("layout/session_item2_0".equals(tag)) {
            return new app.binding.SessionItemBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for session_item2 is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, since there is no first view to
    // inspect.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout only the first view's tag is checked, and no case builds a binding here,
    // so the method returns null whether or not the layout is known.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and unregistered tags both map to 0, the value used for no layout.
    if (tag == null) {
      return 0;
    }
    // Example: the tag layout/session_item2_0 returns R.layout.session_item2.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id with no entry, so unknown BR ids come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 30 matches the thirty mappers added below, each belonging to another module
    // that resolves its own layouts and BR ids.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(30);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cheers.pay.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.fcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ifcm.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.live.log.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.ipayment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.overseas.payment.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.publish.base.DataBinderMapperImpl());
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
    result.add(new com.netease.laike.home.impl.DataBinderMapperImpl());
    result.add(new com.netease.laike.message.DataBinderMapperImpl());
    result.add(new com.netease.laike.user.DataBinderMapperImpl());
    result.add(new com.netease.laike.user.i.DataBinderMapperImpl());
    result.add(new com.netease.live.im.DataBinderMapperImpl());
    result.add(new com.netease.live.image.opt.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    result.add(new com.netease.play.video.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so the table is built only when the class is first used, on the first
   * BR id conversion.
   */
  private static class InnerBrLookup {
    /**
     * Keys run without gaps from 0 to 78, which matches the capacity of 79.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(79);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "avatarClicker");
      sKeys.put(2, "avatarUrl");
      sKeys.put(3, "balance");
      sKeys.put(4, "bannerUrl");
      sKeys.put(5, "birthdayClicker");
      sKeys.put(6, "bottom");
      sKeys.put(7, "cancelClicker");
      sKeys.put(8, "checked");
      sKeys.put(9, "click");
      sKeys.put(10, "clickListener");
      sKeys.put(11, "clickPhoneAreaCode");
      sKeys.put(12, "clicker");
      sKeys.put(13, "closeSkeleton");
      sKeys.put(14, "config");
      sKeys.put(15, "content");
      sKeys.put(16, "coverImage");
      sKeys.put(17, "dark");
      sKeys.put(18, "data");
      sKeys.put(19, "defaultUrl");
      sKeys.put(20, "duration");
      sKeys.put(21, "fbLoginClicker");
      sKeys.put(22, "floatPermissionOpened");
      sKeys.put(23, "free");
      sKeys.put(24, "fromParty");
      sKeys.put(25, "gender");
      sKeys.put(26, "gift");
      sKeys.put(27, "gotoTestClicker");
      sKeys.put(28, "inAppNotificationChecked");
      sKeys.put(29, "invitation");
      sKeys.put(30, "inviteCodeClicker");
      sKeys.put(31, "");
      sKeys.put(32, "isParty");
      sKeys.put(33, "item");
      sKeys.put(34, "itemClicker");
      sKeys.put(35, "languageClicker");
      sKeys.put(36, "last");
      sKeys.put(37, "light");
      sKeys.put(38, "listener");
      sKeys.put(39, "loadVm");
      sKeys.put(40, "loading");
      sKeys.put(41, "meta");
      sKeys.put(42, "msg");
      sKeys.put(43, "name");
      sKeys.put(44, "nextClicker");
      sKeys.put(45, "otherLoginClicker");
      sKeys.put(46, "payType");
      sKeys.put(47, "personUser");
      sKeys.put(48, "photoCount");
      sKeys.put(49, "picSelectedClicker");
      sKeys.put(50, "playStatus");
      sKeys.put(51, "player");
      sKeys.put(52, "profile");
      sKeys.put(53, "relation");
      sKeys.put(54, "resendClicker");
      sKeys.put(55, "selected");
      sKeys.put(56, "session");
      sKeys.put(57, "show");
      sKeys.put(58, "showConnect");
      sKeys.put(59, "showContent");
      sKeys.put(60, "showDiamondMerchant");
      sKeys.put(61, "showInvite");
      sKeys.put(62, "showPlayIcon");
      sKeys.put(63, "smscodeTipVisible");
      sKeys.put(64, "state");
      sKeys.put(65, "submitClicker");
      sKeys.put(66, "template");
      sKeys.put(67, "title");
      sKeys.put(68, "");
      sKeys.put(69, "uiMeta");
      sKeys.put(70, "updateClicker");
      sKeys.put(71, "url");
      sKeys.put(72, "user");
      sKeys.put(73, "userId");
      sKeys.put(74, "userInfo");
      sKeys.put(75, "versionName");
      sKeys.put(76, "viewmodel");
      sKeys.put(77, "visility");
      sKeys.put(78, "");
    }
  }

  /**
   * Reverse table for getLayoutId, also built lazily on first use; its keys are the same tag
   * strings that the getDataBinder switch compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_home_0", com.netease.laike.R.layout.activity_home);
      sKeys.put("layout/activity_main_0", com.netease.laike.R.layout.activity_main);
      sKeys.put("layout/biz_login_privacy_dialog_0", com.netease.laike.R.layout.biz_login_privacy_dialog);
      sKeys.put("layout/plugin_invite_tip_0", com.netease.laike.R.layout.plugin_invite_tip);
      sKeys.put("layout/layout_picker_title_0", com.netease.laike.R.layout.layout_picker_title);
      sKeys.put("layout/layout_picker_tab_title_0", com.netease.laike.R.layout.layout_picker_tab_title);
      sKeys.put("layout/session_item2_0", com.netease.laike.R.layout.session_item2);
    }
  }
}
