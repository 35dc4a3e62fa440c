/*
 * A data-binding mapper that binds no layouts of its own. Every getDataBinder returns null,
 * getLayoutId knows no tag, and layouts are resolved by the seven mappers returned from
 * collectDependencies. It still supplies the BR id-to-name table used by convertBrIdToString.
 */
package com.netease.cloudmusic.core.live.log;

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
   * The table is empty, so get returns 0 for every layout id and the tag checks below never throw.
   */
  private static final SparseIntArray viewTagFlags = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity matches the seven dependency mappers added below; data binding consults them for
    // layouts this mapper does not handle.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.commonui.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.ikv.DataBinderMapperImpl());
    result.add(new com.netease.cloudmusic.core.vhbinding.DataBinderMapperImpl());
    result.add(new com.netease.live.im.DataBinderMapperImpl());
    result.add(new com.netease.play.ui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if(viewTagFlags.get(layoutId) > 0) {
        if(view.getTag() == null) {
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
    // layoutIds is empty, so every non-null tag also maps to 0, meaning no layout.
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first root view's tag would be checked, and only when the array is non-empty.
    if(views != null && views.length != 0 && viewTagFlags.get(layoutId) > 0) {
        if(views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Maps a BR id to its variable name, e.g. 3 gives "data"; ids outside 0 to 9 return null.
    return BrIdHolder.brIds.get(localId);
  }

  /**
   * Holder class: its static initializer fills the table on first use of convertBrIdToString.
   */
  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<String>(10);
    static {
      brIds.put(0, "_all");
      brIds.put(1, "click");
      brIds.put(2, "clickListener");
      brIds.put(3, "data");
      brIds.put(4, "item");
      brIds.put(5, "last");
      brIds.put(6, "selected");
      brIds.put(7, "uiMeta");
      brIds.put(8, "viewmodel");
      brIds.put(9, "visility");
    }
  }
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
