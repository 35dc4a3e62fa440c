/*
 * Resolves this module's four data-binding layouts to binding objects for the androidx data
 * binding runtime. getDataBinder first narrows a layout resource id to a small local constant
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before building the matching binding. InnerLayoutIdLookup maps the
 * other way, from tag string to resource id, and InnerBrLookup names binding id 0. All three
 * tables are filled once in static initializers and are only read afterwards.
 */
package com.netease.laike.home.impl;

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
  /**
   * Local constants start at 1, so the 0 that the lookup yields for an unknown key can mean "not
   * handled".
   */
  private static final int LAYOUT_HOMESUBLIST = 1;

  private static final int LAYOUT_HOMEUSERCARD = 2;

  private static final int LAYOUT_HOMECOLLAPSINGTAB = 3;

  private static final int LAYOUT_HOMEFUNCTION = 4;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants; the capacity of 4 matches the four
   * entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.home_sub_list, LAYOUT_HOMESUBLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.home_user_card, LAYOUT_HOMEUSERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.home_collapsing_tab, LAYOUT_HOMECOLLAPSINGTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.netease.laike.R.layout.home_function, LAYOUT_HOMEFUNCTION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout not handled here gives null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a layout this mapper knows, an untagged root is an error rather than a miss, so the
      // caller gets an exception instead of null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HOMESUBLIST: {
          // Calling equals on the literal also handles a tag that is not a String; for example, an
          // Integer tag fails the check and reaches the throw below.
          if("layout/home_sub_list_0".equals(tag)) {
            return new databinding.RefreshListBindingImpl(component, view);
          }
          // A tag from another layout or variant is rejected here, so no case ever falls through
          // to the next one.
          throw new IllegalArgumentException("The tag for home_sub_list is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEUSERCARD: {
          if("layout/home_user_card_0".equals(tag)) {
            return new databinding.UserCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_user_card is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECOLLAPSINGTAB: {
          if("layout/home_collapsing_tab_0".equals(tag)) {
            return new databinding.CollapsingTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_collapsing_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFUNCTION: {
          if("layout/home_function_0".equals(tag)) {
            return new databinding.HomeFunctionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_function is invalid. Received: " + tag);
        }
      }
    }
    // Only unknown layout ids reach here; each known id either returns a binding or throws inside
    // the switch.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout this throws when the tag is null,
      // and otherwise the method still returns null because no case here builds a binding from
      // several roots.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is asked, and an unknown tag returns 0 through the null
    // check on the boxed result.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is present, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base-adapters mapper is created on each call and listed as the only dependency, so
    // layouts not handled here can be resolved there.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // These keys are the same strings getDataBinder compares tags against, so getLayoutId and
      // getDataBinder agree on the same four layouts.
      sKeys.put("layout/home_sub_list_0", com.netease.laike.R.layout.home_sub_list);
      sKeys.put("layout/home_user_card_0", com.netease.laike.R.layout.home_user_card);
      sKeys.put("layout/home_collapsing_tab_0", com.netease.laike.R.layout.home_collapsing_tab);
      sKeys.put("layout/home_function_0", com.netease.laike.R.layout.home_function);
    }
  }
}
