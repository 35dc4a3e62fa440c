/*
 * Keeps a static registry from each data class to the holder infos registered for it. register and
 * initAutoBind fill it from TypeKey entries, and TypeBindingAdapter reads it to pick holder
 * classes and layouts. Registration has to happen before adapters create holders; otherwise
 * lookups fall back to default holders and layout id 0.
 */
package com.netease.cloudmusic.common.nova.autobind;

import android.util.Log;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rg.TypeKey;
import viewholder.config.WrapperLoader;

public class TypeBindingUtils {

    private static Map<Class<?>, List<TypeBindingInfo>> viewHolderMap = new HashMap<>();

    static List<TypeBindingInfo> getViewHolderInfos(Class<?> dataClass) {
        return viewHolderMap.get(dataClass);
    }


    @LayoutRes
    static int getLayoutIdForViewHolder(Class<? extends TypeBindingViewHolder> clazz) {
        // Scans every data class's list and returns the first matching holder's layout, so a
        // holder registered for several data classes uses whichever entry the HashMap iteration
        // reaches first.
        Collection<List<TypeBindingInfo>> infoCollection = viewHolderMap.values();
        for (List<TypeBindingInfo> infolist : infoCollection) {
            for (TypeBindingInfo info : infolist) {
                if (info.viewHolderClass == clazz) {
                    return info.layoutId;
                }
            }
        }

        Log.w("TypeBindingUtils", "fail to getLayoutId in " + clazz + ". plz check your annotation");
        return 0;
    }

    public static void register(List<TypeKey> typeKeys) {
        registerInfos(typeKeys);
    }

    public static void initAutoBind() {
        final WrapperLoader loader = WrapperLoader.INSTANCE;

        loader.loadWrappers();
        register(loader.getWrappers());
    }

    public static void addViewHolderInfo(Class<?> dataClass, TypeBindingInfo info) {
        List<TypeBindingInfo> infoArray = viewHolderMap.get(dataClass);
        // A new list already contains info, so the contains check that follows skips it, and each
        // holder class appears once per data class.
        if (infoArray == null) {
            infoArray = new ArrayList<>();
            infoArray.add(info);
            viewHolderMap.put(dataClass, infoArray);
        }
        if (!infoArray.contains(info)) {
            infoArray.add(info);
        }
    }

    static void registerInfos(List<TypeKey> typeKeys) {
        for (TypeKey typeKey : typeKeys) {
            // Only keys whose value type is a TypeBindingViewHolder subclass are kept; size
            // carries the layout id, and entries with 0 are dropped.
            if (TypeBindingViewHolder.class.isAssignableFrom(typeKey.valueType)) {
                int layoutId = typeKey.size;
                if (layoutId != 0) {
                    TypeBindingInfo info = new TypeBindingInfo((Class) typeKey.valueType, layoutId);
                    addViewHolderInfo(typeKey.keyType, info);
                }
            }
        }
    }
}
