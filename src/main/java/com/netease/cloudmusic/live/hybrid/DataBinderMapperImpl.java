/*
 * Turns three LayoutIds layouts into their generated binding classes and maps their "layout/..._0"
 * tags back to those ids. getDataBinder sends a layout id through INTERNAL_LAYOUT_ID_LOOKUP to a
 * local index from 1 to 3. A switch on that index checks the root view's tag and builds the
 * binding. Unknown ids and tags give null or 0, so the library moves on to other mappers.
 * collectDependencies puts the base adapters mapper in that chain.
 */
package com.netease.cloudmusic.live.hybrid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding2.CardBindingImpl;
import app.binding2.ListLoadingBindingImpl;
import app.binding2.ToggleBarBindingImpl;
import app.constants.LayoutIds;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for an absent key. 0 therefore
   * has to mean "not one of this module's layouts".
   */
  private static final int LAYOUT_WEBINPUTBOX = 1;

  private static final int LAYOUT_LISTLOADING = 2;

  private static final int LAYOUT_FLAGLAYOUT = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    // For example, LayoutIds.TOGGLE_BAR maps to 1, so getDataBinder takes the LAYOUT_WEBINPUTBOX
    // case and builds a ToggleBarBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.TOGGLE_BAR, LAYOUT_WEBINPUTBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.LIST_LOADING, LAYOUT_LISTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.FLAG_LAYOUT, LAYOUT_FLAGLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The module's binding layouts are the web page input box and the half RN dialog's loading
    // views; any other layout id gives null and is left to the other mappers.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout it was inflated from. A known layout id on an
      // untagged view fails at once.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_WEBINPUTBOX: {
          // Any other tag throws IllegalArgumentException quoting the tag it received, so a view
          // is never handed to another layout's binding class.
          if ("layout/web_input_box_0".equals(tag)) {
            return new ToggleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for web_input_box is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTLOADING: {
          if ("layout/list_loading_0".equals(tag)) {
            return new ListLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_FLAGLAYOUT: {
          if ("layout/flag_layout_0".equals(tag)) {
            return new CardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flag_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // This form only checks that the first view has a tag. It returns null for every id, known
      // or not.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the layout table. For example, "layout/list_loading_0" gives
    // LayoutIds.LIST_LOADING, while any other tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", has a name here, so every other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is the only dependency, so the library's lookup chain reaches its
    // entries.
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
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/web_input_box_0", LayoutIds.TOGGLE_BAR);
      sKeys.put("layout/list_loading_0", LayoutIds.LIST_LOADING);
      sKeys.put("layout/flag_layout_0", LayoutIds.FLAG_LAYOUT);
    }
  }
}
