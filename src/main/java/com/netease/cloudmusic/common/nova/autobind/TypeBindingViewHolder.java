/*
 * Base holder that keeps the item's data binding and uses its root as the item view;
 * TypeBindingAdapter calls onAttach and onDetach on window attach and detach, and calls render
 * after each bind.
 */
package com.netease.cloudmusic.common.nova.autobind;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.adapter2.ItemClickListener;

import com.netease.cloudmusic.common.nova.widget.NovaRecyclerView;

public class TypeBindingViewHolder<T, B extends ViewDataBinding> extends NovaRecyclerView.NovaViewHolder {
    protected B mBinding;

    public TypeBindingViewHolder(@NonNull B binding) {
        super(binding.getRoot());
        this.mBinding = binding;
    }

    protected void onAttach(){}

    protected void onDetach(){}

    public void render(T data, int position, ItemClickListener<T> listener){}
}
