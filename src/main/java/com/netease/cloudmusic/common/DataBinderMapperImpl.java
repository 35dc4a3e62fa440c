package com.netease.cloudmusic.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ListLayoutIds;
import app.databinding3.FrameLayoutBindingImpl;
import app.databinding3.ImageTextBindingImpl;
import app.databinding3.ProgressTextBindingImpl;

/**
 * Maps this module's layout ids (the list status views) to their binding classes; layouts it does
 * not know are left to the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTFRAME = 1;

  private static final int LAYOUT_LAYOUTSTATUSEMPTY = 2;

  private static final int LAYOUT_LAYOUTSTATUSLOADING = 3;

  /** SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not handled here. */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ListLayoutIds.frameLayout, LAYOUT_LAYOUTFRAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ListLayoutIds.imageTextLayout, LAYOUT_LAYOUTSTATUSEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ListLayoutIds.progressTextLayout, LAYOUT_LAYOUTSTATUSLOADING);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The root view's tag must match the layout; any other tag throws instead of building the
      // wrong binding class.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_LAYOUTFRAME: {
          if ("layout/layout_frame_0".equals(tag)) {
            return new FrameLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_frame is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTSTATUSEMPTY: {
          if ("layout/layout_status_empty_0".equals(tag)) {
            return new ImageTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_status_empty is invalid. Received: " + tag);
        }
        case LAYOUT_LAYOUTSTATUSLOADING: {
          if ("layout/layout_status_loading_0".equals(tag)) {
            return new ProgressTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_status_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts has several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // These layouts bind no variables; only "_all" (0) is known.
    return localId == 0 ? "_all" : null;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/layout_frame_0", ListLayoutIds.frameLayout);
      sKeys.put("layout/layout_status_empty_0", ListLayoutIds.imageTextLayout);
      sKeys.put("layout/layout_status_loading_0", ListLayoutIds.progressTextLayout);
    }
  }
}
