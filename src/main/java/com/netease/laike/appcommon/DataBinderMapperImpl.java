/*
 * Resolves Android data binding requests for this module's layouts. A layout resource id is turned
 * into a small local code, the root view's tag is checked against the tag string expected for that
 * layout, and the matching binding class is built around the view. layoutCodes, the LAYOUT_
 * constants, the two group methods and InnerLayoutIdLookup must all describe the same set of
 * layouts, so a layout added or removed in one place has to be changed in the others. Layouts
 * outside this set are not resolved here; collectDependencies returns the mappers that cover them.
 * The reverse lookups, from tag to layout id and from binding-property id to name, sit in two
 * nested holder classes whose tables fill on first use.
 */
package com.netease.laike.appcommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import res.LayoutIds;

import browserbinding.ImageBrowserBinding;
import app.binding4.TitleDraweeBinding;
import app.binding4.IndicatorPagerBindingImpl;
import app.binding4.FrameBannerBindingImpl;
import app.binding4.TitledImageBindingImpl;
import app.binding4.ConstraintIndicatorBinding;
import app.binding4.TextBinding;
import app.binding4.ComponentAlertsBinding;
import app.binding4.DialogAppUpdateBinding;
import app.binding4.EditorDialogBinding;
import app.binding4.ButtonItemBindingImpl;
import app.binding4.MultiActionDialogBinding;
import app.binding4.TextButtonItemBinding;
import app.binding4.MessageJsonConverter;
import app.binding4.DialogReportBinding;
import app.binding4.ReportItemBindingImpl;
import app.binding4.CommonButtonBindingImpl;
import app.binding4.ButtonCardBindingImpl;
import app.binding4.QuadViewBindingImpl;
import app.binding4.ToggleContainerBinding;
import app.binding4.ToolbarContainerBinding;
import databinding.RefreshListBindingImpl;
import app.binding4.SeekBarPanelBinding;
import app.binding4.BucketItemBindingImpl;
import binding.CameraPickerBinding;
import databinding.ImageItemBinding;
import app.binding4.ItemRecyclerviewBinding;
import app.binding4.LoopIndicatorBinding;
import app.binding4.TextDividerBindingImpl;
import app.binding4.ButtonRowBindingImpl;
import app.binding4.CheckableImageBindingImpl;
import app.binding4.RecyclerSwipeBinding;
import app.binding4.ButtonFrameBinding;
import app.binding4.LayoutFragmentVideoPreviewBinding;
import app.binding4.LayoutImagePickNormalHeadBinding;
import app.binding4.TabBarBinding;
import app.binding4.UserInfoBindingImpl;
import app.binding4.LayoutNormalButtonBinding;
import app.binding4.LayoutNormalItemBinding;
import app.binding4.LayoutSimpleLoadingBinding;
import app.binding4.RoundedCardBinding;
import app.binding4.DraweeCardBindingImpl;
import app.binding4.HeaderCardBindingImpl;
import app.binding4.SingleTextBindingImpl;
import app.binding4.LinearTextBinding;
import app.binding4.LinearToggleBinding;
import app.binding4.UpdateVersionDialogBinding;
import app.binding4.VideoBrowserActivityBinding;
import app.binding4.VideoViewBinding;
import app.binding4.GuidelineBindingImpl;
import app.binding4.ViewBubbleContentBinding;

/**
 * Follows the androidx DataBinderMapper contract. A lookup returns null (or 0 for getLayoutId)
 * when the layout or id is not one of this mapper's. It throws only when a layout is recognised
 * but its view tag is absent or does not match.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run densely from 1 to 52 with no gaps. Code 0 is never used, because
   * SparseIntArray.get returns 0 for an unknown key and getDataBinder reads 0 as "not this
   * mapper's layout". A code's value also picks the group method through (code - 1) / 50, so
   * renumbering can move a layout between bindFirstGroup and bindSecondGroup.
   */
  private static final int LAYOUT_ACTIVITYBROWSER = 1;

  private static final int LAYOUT_BANNERITEM = 2;

  private static final int LAYOUT_BANNERLAYOUT = 3;

  private static final int LAYOUT_CHEERSLAYOUTNORMALITEM = 4;

  private static final int LAYOUT_COMMONBANNERITEM = 5;

  private static final int LAYOUT_COMMONBANNERLAYOUT = 6;

  private static final int LAYOUT_COMMONBIZUILISTPOPUPITEM = 7;

  private static final int LAYOUT_COMPONENTALERTS = 8;

  private static final int LAYOUT_DIALOGAPPUPDATE = 9;

  private static final int LAYOUT_DIALOGEDIT = 10;

  private static final int LAYOUT_DIALOGIMAGESIMPLE = 11;

  private static final int LAYOUT_DIALOGMULTI = 12;

  private static final int LAYOUT_DIALOGMULTIITEM = 13;

  private static final int LAYOUT_DIALOGREALSIMPLE = 14;

  private static final int LAYOUT_DIALOGREPORT = 15;

  private static final int LAYOUT_DIALOGREPORTITEM = 16;

  private static final int LAYOUT_DIALOGSIMPLEBUTTON = 17;

  private static final int LAYOUT_DIALOGSIMPLEICON = 18;

  private static final int LAYOUT_DIALOGSIMPLETIPS = 19;

  private static final int LAYOUT_EMPTYHALFBOTTOM = 20;

  private static final int LAYOUT_EMPTYPAGE = 21;

  private static final int LAYOUT_FRAGMENTIMAGEPICKER = 22;

  private static final int LAYOUT_ITEMBEAUTYDIALOG = 23;

  private static final int LAYOUT_ITEMBUCKETINFO = 24;

  private static final int LAYOUT_ITEMPICKERCAMERA = 25;

  private static final int LAYOUT_ITEMPICKERIMAGE = 26;

  private static final int LAYOUT_ITEMRECYCLERVIEW = 27;

  private static final int LAYOUT_LAYOUTACTIVITYLOOP = 28;

  private static final int LAYOUT_LAYOUTCANCELITEM = 29;

  private static final int LAYOUT_LAYOUTCHEERSLISTEMPTY = 30;

  private static final int LAYOUT_LAYOUTCOMMONEMPTY = 31;

  private static final int LAYOUT_LAYOUTCOMMONSWIPERECYCLER = 32;

  private static final int LAYOUT_LAYOUTENHANCEBUTTON = 33;

  private static final int LAYOUT_LAYOUTFRAGMENTVIDEOPREVIEW = 34;

  private static final int LAYOUT_LAYOUTIMAGEPICKNORMALHEAD = 35;

  private static final int LAYOUT_LAYOUTIMAGEPICKERHEAD = 36;

  private static final int LAYOUT_LAYOUTNICKANDGENDERCOMPONENT = 37;

  private static final int LAYOUT_LAYOUTNORMALBUTTON = 38;

  private static final int LAYOUT_LAYOUTNORMALITEM = 39;

  private static final int LAYOUT_LAYOUTSIMPLELOADING = 40;

  private static final int LAYOUT_LAYOUTTEXTLOADING = 41;

  private static final int LAYOUT_SIMPLEALBUMIMAGEITEM = 42;

  private static final int LAYOUT_TITLEBACKPLUGIN = 43;

  private static final int LAYOUT_TOASTCOMMON = 44;

  private static final int LAYOUT_TOASTWARNING = 45;

  private static final int LAYOUT_TRANSPARENTHALFBOTTOM = 46;

  private static final int LAYOUT_UPDATEVERSIONDIALOG = 47;

  private static final int LAYOUT_VIDEOBROWSERACTIVITY = 48;

  private static final int LAYOUT_VIDEOBROWSERFRAGMENT = 49;

  private static final int LAYOUT_VIDEOBROWSERTITLELAYOUT = 50;

  /**
   * Code 51 is the first code in the second group: (51 - 1) / 50 = 1, so bindSecondGroup handles
   * it rather than bindFirstGroup.
   */
  private static final int LAYOUT_VIEWBUBBLECONTENT = 51;

  /**
   * Highest code; (52 - 1) / 50 = 1 also lands in the second group. A code of 101 or more would
   * give group index 2, which getDataBinder has no case for and would answer with null.
   */
  private static final int LAYOUT_FRAGMENTIMAGETITLE = 52;

  /**
   * Maps a layout resource id to its local code and is read by both getDataBinder overloads. The
   * constructor argument is only an initial capacity; the array grows as entries are put. Keys
   * that are not present read back as 0.
   */
  private static final SparseIntArray layoutCodes = new SparseIntArray(51);

  static {
    // Entries are filled once, during class initialisation, before any lookup can run. If two
    // resource ids were equal, the later put would overwrite the earlier code for that key.
    layoutCodes.put(LayoutIds.activity_browser, LAYOUT_ACTIVITYBROWSER);
    layoutCodes.put(LayoutIds.banner_item, LAYOUT_BANNERITEM);
    layoutCodes.put(LayoutIds.banner_layout, LAYOUT_BANNERLAYOUT);
    layoutCodes.put(LayoutIds.cheers_layout_normal_item, LAYOUT_CHEERSLAYOUTNORMALITEM);
    layoutCodes.put(LayoutIds.common_banner_item, LAYOUT_COMMONBANNERITEM);
    layoutCodes.put(LayoutIds.common_banner_layout, LAYOUT_COMMONBANNERLAYOUT);
    layoutCodes.put(LayoutIds.common_biz_ui_list_popup_item, LAYOUT_COMMONBIZUILISTPOPUPITEM);
    layoutCodes.put(LayoutIds.component_alerts, LAYOUT_COMPONENTALERTS);
    layoutCodes.put(LayoutIds.dialog_app_update, LAYOUT_DIALOGAPPUPDATE);
    layoutCodes.put(LayoutIds.dialog_edit, LAYOUT_DIALOGEDIT);
    layoutCodes.put(LayoutIds.dialog_image_simple, LAYOUT_DIALOGIMAGESIMPLE);
    layoutCodes.put(LayoutIds.dialog_multi, LAYOUT_DIALOGMULTI);
    layoutCodes.put(LayoutIds.dialog_multi_item, LAYOUT_DIALOGMULTIITEM);
    layoutCodes.put(LayoutIds.dialog_real_simple, LAYOUT_DIALOGREALSIMPLE);
    layoutCodes.put(LayoutIds.dialog_report, LAYOUT_DIALOGREPORT);
    layoutCodes.put(LayoutIds.dialog_report_item, LAYOUT_DIALOGREPORTITEM);
    layoutCodes.put(LayoutIds.dialog_simple_button, LAYOUT_DIALOGSIMPLEBUTTON);
    layoutCodes.put(LayoutIds.dialog_simple_icon, LAYOUT_DIALOGSIMPLEICON);
    layoutCodes.put(LayoutIds.dialog_simple_tips, LAYOUT_DIALOGSIMPLETIPS);
    layoutCodes.put(LayoutIds.empty_half_bottom, LAYOUT_EMPTYHALFBOTTOM);
    layoutCodes.put(LayoutIds.empty_page, LAYOUT_EMPTYPAGE);
    layoutCodes.put(LayoutIds.fragment_image_picker, LAYOUT_FRAGMENTIMAGEPICKER);
    layoutCodes.put(LayoutIds.item_beauty_dialog, LAYOUT_ITEMBEAUTYDIALOG);
    layoutCodes.put(LayoutIds.item_bucket_info, LAYOUT_ITEMBUCKETINFO);
    layoutCodes.put(LayoutIds.item_picker_camera, LAYOUT_ITEMPICKERCAMERA);
    layoutCodes.put(LayoutIds.item_picker_image, LAYOUT_ITEMPICKERIMAGE);
    layoutCodes.put(LayoutIds.item_recyclerview, LAYOUT_ITEMRECYCLERVIEW);
    layoutCodes.put(LayoutIds.layout_activity_loop, LAYOUT_LAYOUTACTIVITYLOOP);
    layoutCodes.put(LayoutIds.layout_cancel_item, LAYOUT_LAYOUTCANCELITEM);
    layoutCodes.put(LayoutIds.layout_cheers_list_empty, LAYOUT_LAYOUTCHEERSLISTEMPTY);
    layoutCodes.put(LayoutIds.layout_common_empty, LAYOUT_LAYOUTCOMMONEMPTY);
    layoutCodes.put(LayoutIds.layout_common_swipe_recycler, LAYOUT_LAYOUTCOMMONSWIPERECYCLER);
    layoutCodes.put(LayoutIds.layout_enhance_button, LAYOUT_LAYOUTENHANCEBUTTON);
    layoutCodes.put(LayoutIds.layout_fragment_video_preview, LAYOUT_LAYOUTFRAGMENTVIDEOPREVIEW);
    layoutCodes.put(LayoutIds.layout_image_pick_normal_head, LAYOUT_LAYOUTIMAGEPICKNORMALHEAD);
    layoutCodes.put(LayoutIds.layout_image_picker_head, LAYOUT_LAYOUTIMAGEPICKERHEAD);
    layoutCodes.put(LayoutIds.layout_nick_and_gender_component, LAYOUT_LAYOUTNICKANDGENDERCOMPONENT);
    layoutCodes.put(LayoutIds.layout_normal_button, LAYOUT_LAYOUTNORMALBUTTON);
    layoutCodes.put(LayoutIds.layout_normal_item, LAYOUT_LAYOUTNORMALITEM);
    layoutCodes.put(LayoutIds.layout_simple_loading, LAYOUT_LAYOUTSIMPLELOADING);
    layoutCodes.put(LayoutIds.layout_text_loading, LAYOUT_LAYOUTTEXTLOADING);
    layoutCodes.put(LayoutIds.simple_album_image_item, LAYOUT_SIMPLEALBUMIMAGEITEM);
    layoutCodes.put(LayoutIds.title_back_plugin, LAYOUT_TITLEBACKPLUGIN);
    layoutCodes.put(LayoutIds.toast_common, LAYOUT_TOASTCOMMON);
    layoutCodes.put(LayoutIds.toast_warning, LAYOUT_TOASTWARNING);
    layoutCodes.put(LayoutIds.transparent_half_bottom, LAYOUT_TRANSPARENTHALFBOTTOM);
    layoutCodes.put(LayoutIds.update_version_dialog, LAYOUT_UPDATEVERSIONDIALOG);
    layoutCodes.put(LayoutIds.video_browser_activity, LAYOUT_VIDEOBROWSERACTIVITY);
    layoutCodes.put(LayoutIds.video_browser_fragment, LAYOUT_VIDEOBROWSERFRAGMENT);
    layoutCodes.put(LayoutIds.video_browser_title_layout, LAYOUT_VIDEOBROWSERTITLELAYOUT);
    layoutCodes.put(LayoutIds.view_bubble_content, LAYOUT_VIEWBUBBLECONTENT);
    // This key comes from app.R.layout rather than LayoutIds. InnerLayoutIdLookup uses the same
    // expression for fragment_image_title, and both must name the same resource, or getLayoutId
    // and getDataBinder would disagree about this layout.
    layoutCodes.put(app.R.layout.fragment_image_title, LAYOUT_FRAGMENTIMAGETITLE);
  }

  /**
   * Lists the mappers of the modules this one depends on, including the androidx base adapters
   * mapper, so the framework can consult them for layouts and ids this mapper does not know. Each
   * call builds a fresh list with fresh mapper instances; nothing is cached.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 23 matches the number of mappers added below, so the list does not need to
    // grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(23);
    // The androidx base adapters mapper, which comes from the data binding library itself rather
    // than from an app module.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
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
    result.add(new com.netease.live.im.DataBinderMapperImpl());
    result.add(new com.netease.live.image.opt.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    // ArrayList keeps insertion order. The method does no deduplication, so each mapper class
    // appears once only because it is written once.
    return result;
  }

  /**
   * Binds a single root view. The resource id becomes a local code through layoutCodes, the view
   * tag is then required, and the group index picks bindFirstGroup or bindSecondGroup, which
   * checks the tag text and builds the binding. For example, LayoutIds.dialog_edit reads back code
   * 10, (10 - 1) / 50 = 0, and bindFirstGroup returns an EditorDialogBinding if the tag is
   * "layout/dialog_edit_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // A layout id absent from layoutCodes reads as 0, which the test below turns into a null
    // result rather than an error.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be this mapper's, so views from other
      // layouts are never inspected here.
      final Object tag = view.getTag();
      // A recognised layout whose root has no tag cannot be checked against the expected tag
      // string, so this case is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per binding method.
      int localizedLayoutIndex = (localizedLayoutId - 1) / 50;
      // Codes 1 to 52 can only produce index 0 or 1. Any other index would fall out of the switch
      // to the null return below.
      switch(localizedLayoutIndex) {
        case  0: {
          // Codes 1 to 50. For example, code 50 gives (50 - 1) / 50 = 0.
          return bindFirstGroup(component, view, localizedLayoutId, tag);
        }
        case  1: {
          // Codes 51 and 52: (51 - 1) / 50 = 1 and (52 - 1) / 50 = 1.
          return bindSecondGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for any layout id this mapper does not hold, and for a group index without a case.
    return null;
  }

  /**
   * Handles codes 1 to 50. Each case compares the tag with one exact string and builds one binding
   * class. A known code with any other tag throws IllegalArgumentException, naming the layout and
   * echoing the received tag. Cases are independent, so their order does not matter, but every
   * code in this range needs a case here.
   */
  private final ViewDataBinding bindFirstGroup(DataBindingComponent  component, View  view,
      int  localizedLayoutId, Object  tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYBROWSER: {
        // Calling equals on the string literal avoids a NullPointerException and makes a tag of
        // any non-String type simply fail to match. The trailing _0 is part of the required text.
        if ("layout/activity_browser_0".equals(tag)) {
          return new ImageBrowserBinding(component, view);
        }
        // Throwing here, rather than returning null, makes a view whose layout id is known but
        // whose tag differs show up as an error, with the received value in the message.
        throw new IllegalArgumentException("The tag for activity_browser is invalid. Received: " + tag);
      }
      case  LAYOUT_BANNERITEM: {
        if ("layout/banner_item_0".equals(tag)) {
          return new TitleDraweeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for banner_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BANNERLAYOUT: {
        if ("layout/banner_layout_0".equals(tag)) {
          return new IndicatorPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for banner_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CHEERSLAYOUTNORMALITEM: {
        if ("layout/cheers_layout_normal_item_0".equals(tag)) {
          return new FrameBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cheers_layout_normal_item is invalid. Received: " + tag);
      }
      case  LAYOUT_COMMONBANNERITEM: {
        if ("layout/common_banner_item_0".equals(tag)) {
          return new TitledImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for common_banner_item is invalid. Received: " + tag);
      }
      case  LAYOUT_COMMONBANNERLAYOUT: {
        if ("layout/common_banner_layout_0".equals(tag)) {
          return new ConstraintIndicatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for common_banner_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COMMONBIZUILISTPOPUPITEM: {
        if ("layout/common_biz_ui_list_popup_item_0".equals(tag)) {
          return new TextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for common_biz_ui_list_popup_item is invalid. Received: " + tag);
      }
      case  LAYOUT_COMPONENTALERTS: {
        if ("layout/component_alerts_0".equals(tag)) {
          return new ComponentAlertsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for component_alerts is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGAPPUPDATE: {
        if ("layout/dialog_app_update_0".equals(tag)) {
          return new DialogAppUpdateBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_app_update is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEDIT: {
        if ("layout/dialog_edit_0".equals(tag)) {
          return new EditorDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGIMAGESIMPLE: {
        if ("layout/dialog_image_simple_0".equals(tag)) {
          return new ButtonItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_image_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMULTI: {
        if ("layout/dialog_multi_0".equals(tag)) {
          return new MultiActionDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_multi is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMULTIITEM: {
        if ("layout/dialog_multi_item_0".equals(tag)) {
          return new TextButtonItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_multi_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREALSIMPLE: {
        if ("layout/dialog_real_simple_0".equals(tag)) {
          return new MessageJsonConverter(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_real_simple is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREPORT: {
        if ("layout/dialog_report_0".equals(tag)) {
          return new DialogReportBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREPORTITEM: {
        if ("layout/dialog_report_item_0".equals(tag)) {
          return new ReportItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_report_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSIMPLEBUTTON: {
        if ("layout/dialog_simple_button_0".equals(tag)) {
          return new CommonButtonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_simple_button is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSIMPLEICON: {
        if ("layout/dialog_simple_icon_0".equals(tag)) {
          return new ButtonCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_simple_icon is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSIMPLETIPS: {
        if ("layout/dialog_simple_tips_0".equals(tag)) {
          return new QuadViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_simple_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYHALFBOTTOM: {
        if ("layout/empty_half_bottom_0".equals(tag)) {
          return new ToggleContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_half_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYPAGE: {
        if ("layout/empty_page_0".equals(tag)) {
          return new ToolbarContainerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIMAGEPICKER: {
        if ("layout/fragment_image_picker_0".equals(tag)) {
          return new RefreshListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_image_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBEAUTYDIALOG: {
        if ("layout/item_beauty_dialog_0".equals(tag)) {
          return new SeekBarPanelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_beauty_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBUCKETINFO: {
        if ("layout/item_bucket_info_0".equals(tag)) {
          return new BucketItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bucket_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPICKERCAMERA: {
        if ("layout/item_picker_camera_0".equals(tag)) {
          return new CameraPickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_picker_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPICKERIMAGE: {
        if ("layout/item_picker_image_0".equals(tag)) {
          return new ImageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_picker_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRECYCLERVIEW: {
        if ("layout/item_recyclerview_0".equals(tag)) {
          return new ItemRecyclerviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_recyclerview is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTACTIVITYLOOP: {
        if ("layout/layout_activity_loop_0".equals(tag)) {
          return new LoopIndicatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_activity_loop is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCANCELITEM: {
        if ("layout/layout_cancel_item_0".equals(tag)) {
          return new TextDividerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_cancel_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCHEERSLISTEMPTY: {
        if ("layout/layout_cheers_list_empty_0".equals(tag)) {
          return new ButtonRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_cheers_list_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOMMONEMPTY: {
        if ("layout/layout_common_empty_0".equals(tag)) {
          return new CheckableImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_common_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTCOMMONSWIPERECYCLER: {
        if ("layout/layout_common_swipe_recycler_0".equals(tag)) {
          return new RecyclerSwipeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_common_swipe_recycler is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTENHANCEBUTTON: {
        if ("layout/layout_enhance_button_0".equals(tag)) {
          return new ButtonFrameBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_enhance_button is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFRAGMENTVIDEOPREVIEW: {
        if ("layout/layout_fragment_video_preview_0".equals(tag)) {
          return new LayoutFragmentVideoPreviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_fragment_video_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTIMAGEPICKNORMALHEAD: {
        if ("layout/layout_image_pick_normal_head_0".equals(tag)) {
          return new LayoutImagePickNormalHeadBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_image_pick_normal_head is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTIMAGEPICKERHEAD: {
        if ("layout/layout_image_picker_head_0".equals(tag)) {
          return new TabBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_image_picker_head is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNICKANDGENDERCOMPONENT: {
        if ("layout/layout_nick_and_gender_component_0".equals(tag)) {
          return new UserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_nick_and_gender_component is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNORMALBUTTON: {
        if ("layout/layout_normal_button_0".equals(tag)) {
          return new LayoutNormalButtonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_normal_button is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNORMALITEM: {
        if ("layout/layout_normal_item_0".equals(tag)) {
          return new LayoutNormalItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_normal_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSIMPLELOADING: {
        if ("layout/layout_simple_loading_0".equals(tag)) {
          return new LayoutSimpleLoadingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_simple_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTEXTLOADING: {
        if ("layout/layout_text_loading_0".equals(tag)) {
          return new RoundedCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_text_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLEALBUMIMAGEITEM: {
        if ("layout/simple_album_image_item_0".equals(tag)) {
          return new DraweeCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_album_image_item is invalid. Received: " + tag);
      }
      case  LAYOUT_TITLEBACKPLUGIN: {
        if ("layout/title_back_plugin_0".equals(tag)) {
          return new HeaderCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for title_back_plugin is invalid. Received: " + tag);
      }
      case  LAYOUT_TOASTCOMMON: {
        if ("layout/toast_common_0".equals(tag)) {
          return new SingleTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toast_common is invalid. Received: " + tag);
      }
      case  LAYOUT_TOASTWARNING: {
        if ("layout/toast_warning_0".equals(tag)) {
          return new LinearTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for toast_warning is invalid. Received: " + tag);
      }
      case  LAYOUT_TRANSPARENTHALFBOTTOM: {
        if ("layout/transparent_half_bottom_0".equals(tag)) {
          return new LinearToggleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for transparent_half_bottom is invalid. Received: " + tag);
      }
      case  LAYOUT_UPDATEVERSIONDIALOG: {
        if ("layout/update_version_dialog_0".equals(tag)) {
          return new UpdateVersionDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for update_version_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOBROWSERACTIVITY: {
        if ("layout/video_browser_activity_0".equals(tag)) {
          return new VideoBrowserActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_browser_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOBROWSERFRAGMENT: {
        if ("layout/video_browser_fragment_0".equals(tag)) {
          return new VideoViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for video_browser_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOBROWSERTITLELAYOUT: {
        if ("layout/video_browser_title_layout_0".equals(tag)) {
          // Code 50, the last code in this group; codes from 51 onward go to bindSecondGroup.
          return new GuidelineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_browser_title_layout is invalid. Received: " + tag);
      }
    }
    // Reached only for a code with no case in this switch. getDataBinder passes codes 1 to 50
    // here, and each of those has a case above.
    return null;
  }

  /**
   * Handles codes 51 and 52, using the same tag check and exception pattern as bindFirstGroup.
   */
  private final ViewDataBinding bindSecondGroup(DataBindingComponent  component, View  view,
      int  localizedLayoutId, Object  tag) {
    switch(localizedLayoutId) {
      // Code 51: (51 - 1) / 50 = 1.
      case  LAYOUT_VIEWBUBBLECONTENT: {
        if ("layout/view_bubble_content_0".equals(tag)) {
          return new ViewBubbleContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_bubble_content is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIMAGETITLE: {
        if ("layout/fragment_image_title_0".equals(tag)) {
          // Written with its fully qualified name; this is the binding built for
          // fragment_image_title, whose resource id comes from app.R.layout.
          return new app.binding4.CardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_image_title is invalid. Received: " + tag);
      }
    }
    // Returned for any code other than 51 or 52.
    return null;
  }

  /**
   * Overload for a layout whose content comes as several root views. Unknown layouts and empty
   * input give null, and a known layout whose first view has no tag throws. Every other path also
   * returns null, because the switch below has only a default branch, so none of this module's
   * layouts is bound through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Checked before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same rule as the single-view overload: a result of 0 means the layout is not this mapper's.
    int localizedLayoutId = layoutCodes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is consulted; the other views are not checked.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag is an error
      // rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      int localizedLayoutIndex = (localizedLayoutId - 1) / 50;
      // With only a default branch, group indices 0 and 1 both end in null here.
      switch(localizedLayoutIndex) {
        default: {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Turns a tag string such as "layout/dialog_edit_0" back into its layout resource id,
   * LayoutIds.dialog_edit, through InnerLayoutIdLookup. Returns 0 both for a null tag and for any
   * tag not in the table.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here, before InnerLayoutIdLookup is touched, means a null tag never triggers
    // loading that table.
    if (tag == null) {
      return 0;
    }
    // The first access here initialises InnerLayoutIdLookup and fills its table. The conditional
    // unboxes only when a value was found, so an unknown tag yields 0 instead of a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-property id to its name through InnerBrLookup. Ids 0 to 20 are known; any other
   * id gives null, because SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No default value is passed, so an unknown id comes back as null rather than as a placeholder
    // name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class whose static table is built only when convertBrIdToString first reads sKeys,
   * since Java initialises a nested class on first use.
   */
  private static class InnerBrLookup {
    /**
     * Holds 21 entries, ids 0 through 20, which matches the capacity given.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Id 0 maps to "_all", the name data binding uses for a change that affects every property.
      sKeys.put(0, "_all");
      sKeys.put(1, "bannerUrl");
      sKeys.put(2, "bottom");
      sKeys.put(3, "click");
      sKeys.put(4, "clickListener");
      sKeys.put(5, "clicker");
      sKeys.put(6, "closeSkeleton");
      sKeys.put(7, "config");
      sKeys.put(8, "dark");
      sKeys.put(9, "data");
      sKeys.put(10, "item");
      sKeys.put(11, "last");
      sKeys.put(12, "light");
      sKeys.put(13, "selected");
      sKeys.put(14, "showPlayIcon");
      sKeys.put(15, "title");
      sKeys.put(16, "uiMeta");
      sKeys.put(17, "url");
      sKeys.put(18, "user");
      sKeys.put(19, "viewmodel");
      // Highest id in the table; convertBrIdToString returns null for 21 and above.
      sKeys.put(20, "visility");
    }
  }

  /**
   * Holder for the reverse of the tag check in the group methods. Each key is the exact tag string
   * that bindFirstGroup or bindSecondGroup accepts, and each value is the resource id that
   * layoutCodes maps to that layout's code. It loads on the first getLayoutId call with a non-null
   * tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 52 layouts are put below. The constructor argument is only a starting capacity, and the map
     * resizes as needed.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(51);

    static {
      // Keys here must stay textually equal to the literals in the group methods. A mismatch would
      // make getLayoutId return 0 for a tag that the binding methods accept.
      sKeys.put("layout/activity_browser_0", LayoutIds.activity_browser);
      sKeys.put("layout/banner_item_0", LayoutIds.banner_item);
      sKeys.put("layout/banner_layout_0", LayoutIds.banner_layout);
      sKeys.put("layout/cheers_layout_normal_item_0", LayoutIds.cheers_layout_normal_item);
      sKeys.put("layout/common_banner_item_0", LayoutIds.common_banner_item);
      sKeys.put("layout/common_banner_layout_0", LayoutIds.common_banner_layout);
      sKeys.put("layout/common_biz_ui_list_popup_item_0", LayoutIds.common_biz_ui_list_popup_item);
      sKeys.put("layout/component_alerts_0", LayoutIds.component_alerts);
      sKeys.put("layout/dialog_app_update_0", LayoutIds.dialog_app_update);
      sKeys.put("layout/dialog_edit_0", LayoutIds.dialog_edit);
      sKeys.put("layout/dialog_image_simple_0", LayoutIds.dialog_image_simple);
      sKeys.put("layout/dialog_multi_0", LayoutIds.dialog_multi);
      sKeys.put("layout/dialog_multi_item_0", LayoutIds.dialog_multi_item);
      sKeys.put("layout/dialog_real_simple_0", LayoutIds.dialog_real_simple);
      sKeys.put("layout/dialog_report_0", LayoutIds.dialog_report);
      sKeys.put("layout/dialog_report_item_0", LayoutIds.dialog_report_item);
      sKeys.put("layout/dialog_simple_button_0", LayoutIds.dialog_simple_button);
      sKeys.put("layout/dialog_simple_icon_0", LayoutIds.dialog_simple_icon);
      sKeys.put("layout/dialog_simple_tips_0", LayoutIds.dialog_simple_tips);
      sKeys.put("layout/empty_half_bottom_0", LayoutIds.empty_half_bottom);
      sKeys.put("layout/empty_page_0", LayoutIds.empty_page);
      sKeys.put("layout/fragment_image_picker_0", LayoutIds.fragment_image_picker);
      sKeys.put("layout/item_beauty_dialog_0", LayoutIds.item_beauty_dialog);
      sKeys.put("layout/item_bucket_info_0", LayoutIds.item_bucket_info);
      sKeys.put("layout/item_picker_camera_0", LayoutIds.item_picker_camera);
      sKeys.put("layout/item_picker_image_0", LayoutIds.item_picker_image);
      sKeys.put("layout/item_recyclerview_0", LayoutIds.item_recyclerview);
      sKeys.put("layout/layout_activity_loop_0", LayoutIds.layout_activity_loop);
      sKeys.put("layout/layout_cancel_item_0", LayoutIds.layout_cancel_item);
      sKeys.put("layout/layout_cheers_list_empty_0", LayoutIds.layout_cheers_list_empty);
      sKeys.put("layout/layout_common_empty_0", LayoutIds.layout_common_empty);
      sKeys.put("layout/layout_common_swipe_recycler_0", LayoutIds.layout_common_swipe_recycler);
      sKeys.put("layout/layout_enhance_button_0", LayoutIds.layout_enhance_button);
      sKeys.put("layout/layout_fragment_video_preview_0", LayoutIds.layout_fragment_video_preview);
      sKeys.put("layout/layout_image_pick_normal_head_0", LayoutIds.layout_image_pick_normal_head);
      sKeys.put("layout/layout_image_picker_head_0", LayoutIds.layout_image_picker_head);
      sKeys.put("layout/layout_nick_and_gender_component_0", LayoutIds.layout_nick_and_gender_component);
      sKeys.put("layout/layout_normal_button_0", LayoutIds.layout_normal_button);
      sKeys.put("layout/layout_normal_item_0", LayoutIds.layout_normal_item);
      sKeys.put("layout/layout_simple_loading_0", LayoutIds.layout_simple_loading);
      sKeys.put("layout/layout_text_loading_0", LayoutIds.layout_text_loading);
      sKeys.put("layout/simple_album_image_item_0", LayoutIds.simple_album_image_item);
      sKeys.put("layout/title_back_plugin_0", LayoutIds.title_back_plugin);
      sKeys.put("layout/toast_common_0", LayoutIds.toast_common);
      sKeys.put("layout/toast_warning_0", LayoutIds.toast_warning);
      sKeys.put("layout/transparent_half_bottom_0", LayoutIds.transparent_half_bottom);
      sKeys.put("layout/update_version_dialog_0", LayoutIds.update_version_dialog);
      sKeys.put("layout/video_browser_activity_0", LayoutIds.video_browser_activity);
      sKeys.put("layout/video_browser_fragment_0", LayoutIds.video_browser_fragment);
      sKeys.put("layout/video_browser_title_layout_0", LayoutIds.video_browser_title_layout);
      sKeys.put("layout/view_bubble_content_0", LayoutIds.view_bubble_content);
      // Uses app.R.layout for the same resource that layoutCodes registers with this expression,
      // which keeps both tables in step for code 52.
      sKeys.put("layout/fragment_image_title_0", app.R.layout.fragment_image_title);
    }
  }
}
