/*
 * Pairs a view holder class with its layout resource. Equality and hash use only the holder class,
 * compared by identity, so two infos for one holder with different layouts are equal and
 * addViewHolderInfo keeps the first one.
 */
package com.netease.cloudmusic.common.nova.autobind;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TypeBindingInfo {
    @LayoutRes
    final int layoutId;

    @NonNull
    final Class<? extends TypeBindingViewHolder> viewHolderClass;

    public TypeBindingInfo(@NonNull Class<? extends TypeBindingViewHolder> clazz, int layoutId) {
        this.viewHolderClass = clazz;
        this.layoutId = layoutId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof TypeBindingInfo){
            return this.viewHolderClass == ((TypeBindingInfo) obj).viewHolderClass;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.viewHolderClass.hashCode();
    }
}
