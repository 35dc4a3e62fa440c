/*
 * Maps the nine layouts of this module to their binding classes. INTERNAL_LAYOUT_ID_LOOKUP turns a
 * resource id from LayoutIds into a local number from 1 to 9, and the view's tag must then equal
 * that layout's tag string before its binding is built. InnerLayoutIdLookup runs the other way,
 * from tag string to resource id, and InnerBrLookup names binding variable ids 0 to 9. Layouts it
 * does not hold are left to the mappers from collectDependencies.
 */
package com.netease.cloudmusic.live.webcache;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding2.FloatingClickBindingImpl;
import app.databinding2.ImageTextBindingImpl;
import app.databinding2.PreloadDetailBindingImpl;
import app.databinding2.PreloadStatusBindingImpl;
import app.databinding2.ProfileHeaderBindingImpl;
import app.databinding2.RecyclerTextBindingImpl;
import app.databinding2.RoundedCardBindingImpl;
import app.databinding2.SimpleListBindingImpl;
import app.databinding2.TripleTextBindingImpl;

import app.webcache3.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Six dependency mappers, one for each module this one builds on, kept in the order added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.live.log.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An id that is not in the table yields 0 from SparseIntArray.get, which fails the > 0 test
    // and returns null, so unknown layouts never reach the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, and a missing tag throws RuntimeException rather
      // than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts just one tag: the layout name with a layout/ prefix and a _0 suffix. For
      // example, LayoutIds.web_app_update maps to 9, and a view tagged layout/web_app_update_0
      // gets a TripleTextBindingImpl. Any other tag on that view throws IllegalArgumentException
      // naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYWEBAPPMANAGER: {
          if ("layout/activity_web_app_manager_0".equals(tag)) {
            return new RecyclerTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_app_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWEBAPIPRELOADINFO: {
          if ("layout/item_web_api_preload_info_0".equals(tag)) {
            return new PreloadDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_web_api_preload_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWEBAPPMANAGER: {
          if ("layout/item_web_app_manager_0".equals(tag)) {
            return new PreloadStatusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_web_app_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPIPRELOAD: {
          if ("layout/web_api_preload_0".equals(tag)) {
            return new FloatingClickBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_api_preload is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPIPRELOADINFO: {
          if ("layout/web_api_preload_info_0".equals(tag)) {
            return new SimpleListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_api_preload_info is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPPDOWNLOAD: {
          if ("layout/web_app_download_0".equals(tag)) {
            return new ProfileHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_app_download is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPPDOWNLOADINGDIALOG: {
          if ("layout/web_app_downloading_dialog_0".equals(tag)) {
            return new RoundedCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_app_downloading_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPPERRORPLUGIN: {
          if ("layout/web_app_error_plugin_0".equals(tag)) {
            return new ImageTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_app_error_plugin is invalid. Received: " + tag);
        }
        case  LAYOUT_WEBAPPUPDATE: {
          if ("layout/web_app_update_0".equals(tag)) {
            return new TripleTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for web_app_update is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup. Otherwise only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed here, so even a known layout whose first view has a tag comes back as
      // null from this overload.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value SparseIntArray gives for a miss.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Local numbers start at 1 because 0 is what SparseIntArray.get returns for a missing key, so a
   * layout numbered 0 would be treated as unknown. Each number must be distinct and match its case
   * in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYWEBAPPMANAGER = 1;

  private static final int LAYOUT_ITEMWEBAPIPRELOADINFO = 2;

  private static final int LAYOUT_ITEMWEBAPPMANAGER = 3;

  private static final int LAYOUT_WEBAPIPRELOAD = 4;

  private static final int LAYOUT_WEBAPIPRELOADINFO = 5;

  private static final int LAYOUT_WEBAPPDOWNLOAD = 6;

  private static final int LAYOUT_WEBAPPDOWNLOADINGDIALOG = 7;

  private static final int LAYOUT_WEBAPPERRORPLUGIN = 8;

  private static final int LAYOUT_WEBAPPUPDATE = 9;

  /**
   * Keys are resource ids from LayoutIds and values are the local numbers above. The initial
   * capacity of 9 fits every entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Runs once when the class is initialised, after the table above has been created, because
    // static initialisers run in textual order.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_web_app_manager, LAYOUT_ACTIVITYWEBAPPMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_web_api_preload_info, LAYOUT_ITEMWEBAPIPRELOADINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.item_web_app_manager, LAYOUT_ITEMWEBAPPMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_api_preload, LAYOUT_WEBAPIPRELOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_api_preload_info, LAYOUT_WEBAPIPRELOADINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_app_download, LAYOUT_WEBAPPDOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_app_downloading_dialog, LAYOUT_WEBAPPDOWNLOADINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_app_error_plugin, LAYOUT_WEBAPPERRORPLUGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.web_app_update, LAYOUT_WEBAPPUPDATE);
  }

  private static class InnerBrLookup {
    /**
     * The index is the binding variable id and the value is its name. Ids 0 to 9 are filled, and
     * any other id gives null from convertBrIdToString.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "click");
      sKeys.put(2, "clickListener");
      sKeys.put(3, "data");
      sKeys.put(4, "item");
      sKeys.put(5, "last");
      sKeys.put(6, "selected");
      sKeys.put(7, "uiMeta");
      sKeys.put(8, "viewmodel");
      sKeys.put(9, "visility");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of the tag checks in getDataBinder. Each key is the exact tag string accepted there,
     * so the two must be edited together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_web_app_manager_0", LayoutIds.activity_web_app_manager);
      sKeys.put("layout/item_web_api_preload_info_0", LayoutIds.item_web_api_preload_info);
      sKeys.put("layout/item_web_app_manager_0", LayoutIds.item_web_app_manager);
      sKeys.put("layout/web_api_preload_0", LayoutIds.web_api_preload);
      sKeys.put("layout/web_api_preload_info_0", LayoutIds.web_api_preload_info);
      sKeys.put("layout/web_app_download_0", LayoutIds.web_app_download);
      sKeys.put("layout/web_app_downloading_dialog_0", LayoutIds.web_app_downloading_dialog);
      sKeys.put("layout/web_app_error_plugin_0", LayoutIds.web_app_error_plugin);
      sKeys.put("layout/web_app_update_0", LayoutIds.web_app_update);
    }
  }
}
