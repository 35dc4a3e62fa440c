/*
 * Resolves three pay layouts for Android data binding. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout
 * id into a local constant, and the root view's tag is then checked against "layout/<name>_0"
 * before that layout's binding class is built. getLayoutId maps a tag back to its R.layout id
 * through InnerLayoutIdLookup, and convertBrIdToString knows only BR id 0. collectDependencies
 * supplies the base adapters' mapper so ids unknown here can be resolved there.
 */
package com.netease.cheers.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_PAYRECHARGEACTIVITY = 1;

  private static final int LAYOUT_PAYPRODUCTLEVELITEM = 2;

  private static final int LAYOUT_PAYRECHARGEDIALOG = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, which is why the local constants start at 1
   * and callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.pay_recharge_activity, LAYOUT_PAYRECHARGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.pay_product_level_item, LAYOUT_PAYPRODUCTLEVELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.pay_recharge_dialog, LAYOUT_PAYRECHARGEDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The recharge screen, its panel and their product cells; any other layout id gives null and is left to
    // the other mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero here means layoutId is none of the three pay layouts.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails with an exception instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PAYRECHARGEACTIVITY: {
          // For example, a pay_recharge_activity root tagged "layout/pay_recharge_activity_0" gets
          // a LoadingActionLayoutBindingImpl; any other tag on that layout throws.
          if ("layout/pay_recharge_activity_0".equals(tag)) {
            return new ui.binding2.LoadingActionLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_recharge_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYPRODUCTLEVELITEM: {
          if ("layout/pay_product_level_item_0".equals(tag)) {
            return new ui.binding2.ProductLevelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_product_level_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYRECHARGEDIALOG: {
          if ("layout/pay_recharge_dialog_0".equals(tag)) {
            return new ui.binding2.LoadingButtonLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_recharge_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null; otherwise only the first view's tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Even a known layout with a tagged first view ends at null, since this mapper builds no
    // binding from several roots.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or one missing from InnerLayoutIdLookup, gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for every id other than 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters' mapper is listed as a dependency, so its layouts and BR ids are resolved
    // alongside these.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class, so this table is filled only when it is first read.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      // Reverse of INTERNAL_LAYOUT_ID_LOOKUP: each tag here is the exact string getDataBinder
      // expects for the same layout.
      sKeys.put("layout/pay_recharge_activity_0", com.netease.laike.R.layout.pay_recharge_activity);
      sKeys.put("layout/pay_product_level_item_0", com.netease.laike.R.layout.pay_product_level_item);
      sKeys.put("layout/pay_recharge_dialog_0", com.netease.laike.R.layout.pay_recharge_dialog);
    }
  }
}
