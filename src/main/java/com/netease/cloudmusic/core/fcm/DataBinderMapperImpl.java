/*
 * Data Binding mapper for this module. It has no layouts of its own, so layout lookups give 0 or
 * null. collectDependencies lists the mappers of three library modules so the binding framework
 * resolves their layouts through them. It also maps binding-variable ids 0 to 3 to their names.
 */
package com.netease.cloudmusic.core.fcm;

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
     * Holds the layout ids whose root view must carry a tag. It is empty, so get returns 0 for
     * every id and neither getDataBinder ever throws.
     */
    private static final SparseIntArray viewTagRequired;
    static {
        viewTagRequired = new SparseIntArray(0);
    }

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The framework also queries each mapper listed here, which is how layouts from these
        // three modules get bound.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.netease.cloudmusic.common.DataBinderMapperImpl());
        result.add(new com.netease.cloudmusic.core.ifcm.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (viewTagRequired.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // No layout belongs to this module, so no binding is created here for any id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        if (viewTagRequired.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The map is empty, so any non-null tag also yields 0, the value meaning no layout.
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids outside 0 to 3 are absent, so SparseArray.get returns null; for example, 4 yields
        // null.
        return BrIdMap.brIds.get(localId);
    }

    private static class LayoutIdMap {
        final static HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
    }

    private static class BrIdMap {
        final static SparseArray<String> brIds = new SparseArray<String>(4);

        static {
            brIds.put(0, "_all");
            brIds.put(1, "data");
            brIds.put(2, "item");
            brIds.put(3, "viewmodel");
        }
    }
}
