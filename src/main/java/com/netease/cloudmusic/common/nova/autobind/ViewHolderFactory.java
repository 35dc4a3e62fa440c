/*
 * Hooks for building holders by reflection, passed to TypeBindingHelper.createViewHolder;
 * TypeBindingAdapter's default getViewHolderFactory returns null.
 */
package com.netease.cloudmusic.common.nova.autobind;

import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Constructor;

public interface ViewHolderFactory {

    TypeBindingViewHolder createViewHolderInstance(boolean isBind, Class clazz, Constructor constructor, ViewDataBinding binding);
    Constructor newConstructor(Class clazz, Class bindingClazz);
}
