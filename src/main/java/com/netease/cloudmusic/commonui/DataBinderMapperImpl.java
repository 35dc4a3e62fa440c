/*
 * Maps data-binding layout ids to generated binding classes for ten layouts and hands every other
 * id to other mappers. getDataBinder turns a layout id into a local case number through
 * caseByBrId, checks the view's tag against the expected "layout/<name>_0" string, and builds the
 * matching binding. getLayoutId runs the reverse path from tag to layout id, and
 * convertBrIdToString turns a binding property id into its name. Each layout must appear with the
 * same tag string in the switch and in LayoutIdLookup, and with its own case number in caseByBrId.
 */
package com.netease.cloudmusic.commonui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.theme2.BindingIds;

import browserbinding.ImageBrowserBinding;
import databinding.BottomSheetFixedBinding;
import databinding.BottomSheetBinding;
import databinding.HolderItemBinding;
import app.databinding.ItemCommonList2Binding;
import databinding.SelectedItemBinding;
import databinding.ImageBrowserItemBinding;
import databinding.SlideDialogBinding;
import app.databinding.LayoutSimpleListWindowBinding;
import app.databinding.LayoutSwipeRecyclerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are layout ids from BindingIds and values are the case numbers 1 to 10 used by
   * getDataBinder; a missing key reads back as 0, which getDataBinder treats as not handled here.
   */
  private static final SparseIntArray caseByBrId = new SparseIntArray(10);
  static {
    caseByBrId.put(BindingIds.activity_image_browser, 1);
    caseByBrId.put(BindingIds.common_fragment_dialog_bottomsheet_withfixed, 2);
    caseByBrId.put(BindingIds.common_layout_bottom_sheet_dialog, 3);
    caseByBrId.put(BindingIds.item_common_list, 4);
    caseByBrId.put(BindingIds.item_common_list2, 5);
    caseByBrId.put(BindingIds.item_common_selected_list, 6);
    caseByBrId.put(BindingIds.item_image, 7);
    caseByBrId.put(BindingIds.layout_common_dialog_fragment, 8);
    caseByBrId.put(BindingIds.layout_simple_list_window, 9);
    caseByBrId.put(BindingIds.layout_swipe_recycler, 10);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These mappers cover layouts this class returns null for; the capacity of 3 matches the three
    // entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, BindingIds.item_image yields 7, which selects ImageBrowserItemBinding below; an
    // id from another module yields 0 and falls through to return null.
    int localizedLayoutId = caseByBrId.get(layoutId);
    if (localizedLayoutId > 0) {
      // A view without a tag cannot be matched to a layout variant, so it is rejected before the
      // switch.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the variant suffixed _0 is accepted; any other tag throws instead of returning
          // null, so a mismatch between the id and the inflated view surfaces as an error.
          if("layout/activity_image_browser_0".equals(tag)) {
            return new ImageBrowserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_browser is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/common_fragment_dialog_bottomsheet_withfixed_0".equals(tag)) {
            return new BottomSheetFixedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_fragment_dialog_bottomsheet_withfixed is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/common_layout_bottom_sheet_dialog_0".equals(tag)) {
            return new BottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for common_layout_bottom_sheet_dialog is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/item_common_list_0".equals(tag)) {
            return new HolderItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_list is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/item_common_list2_0".equals(tag)) {
            return new ItemCommonList2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_list2 is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/item_common_selected_list_0".equals(tag)) {
            return new SelectedItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_selected_list is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/item_image_0".equals(tag)) {
            return new ImageBrowserItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/layout_common_dialog_fragment_0".equals(tag)) {
            return new SlideDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_common_dialog_fragment is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/layout_simple_list_window_0".equals(tag)) {
            return new LayoutSimpleListWindowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_simple_list_window is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/layout_swipe_recycler_0".equals(tag)) {
            return new LayoutSwipeRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_swipe_recycler is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not own the layout id, so another mapper can
    // handle it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = caseByBrId.get(layoutId);
    // For a known layout only the first view's tag is checked, and a missing tag throws; every
    // path that does not throw returns null, so no binding is built from a view array here.
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both return 0, the same value caseByBrId gives for an unknown id.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/item_image_0" returns BindingIds.item_image, which getDataBinder then
    // turns into case 7.
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids outside 0 to 9 return null, since SparseArray.get yields null for a missing key.
    String tmpVal = BrIdNameLookup.brIdNames.get(id);
    return tmpVal;
  }

  /**
   * As a nested holder class, its map is built on the first call to getLayoutId rather than when
   * the outer class loads.
   */
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(10);

    static {
      layoutIdMap.put("layout/activity_image_browser_0", BindingIds.activity_image_browser);
      layoutIdMap.put("layout/common_fragment_dialog_bottomsheet_withfixed_0", BindingIds.common_fragment_dialog_bottomsheet_withfixed);
      layoutIdMap.put("layout/common_layout_bottom_sheet_dialog_0", BindingIds.common_layout_bottom_sheet_dialog);
      layoutIdMap.put("layout/item_common_list_0", BindingIds.item_common_list);
      layoutIdMap.put("layout/item_common_list2_0", BindingIds.item_common_list2);
      layoutIdMap.put("layout/item_common_selected_list_0", BindingIds.item_common_selected_list);
      layoutIdMap.put("layout/item_image_0", BindingIds.item_image);
      layoutIdMap.put("layout/layout_common_dialog_fragment_0", BindingIds.layout_common_dialog_fragment);
      layoutIdMap.put("layout/layout_simple_list_window_0", BindingIds.layout_simple_list_window);
      layoutIdMap.put("layout/layout_swipe_recycler_0", BindingIds.layout_swipe_recycler);
    }
  }

  /**
   * The index is the binding property id and the value its name; like LayoutIdLookup, it is filled
   * only when convertBrIdToString first reads it.
   */
  private static class BrIdNameLookup {
    static final SparseArray<String> brIdNames = new SparseArray<String>(10);

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "click");
      brIdNames.put(2, "clickListener");
      brIdNames.put(3, "data");
      brIdNames.put(4, "item");
      brIdNames.put(5, "last");
      brIdNames.put(6, "selected");
      brIdNames.put(7, "uiMeta");
      brIdNames.put(8, "viewmodel");
      brIdNames.put(9, "visility");
    }
  }
}
