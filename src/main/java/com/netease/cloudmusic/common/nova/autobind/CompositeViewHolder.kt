package com.netease.cloudmusic.common.nova.autobind

import androidx.databinding.ViewDataBinding

/**
 * A holder that hosts the holder of a second class inside its own view. MultiTypeAdapter pairs
 * the two classes of one item into a single view type, adds the other holder as a child and binds
 * every child to the same position as the host.
 */
interface CompositeViewHolder {

    /** The hosted holders, in the order they were added. */
    val children: List<TypeBindingViewHolder<Any, ViewDataBinding>>

    /** Adds a hosted holder; the host places binding.root inside its own view. */
    fun addChild(child: TypeBindingViewHolder<Any, ViewDataBinding>, binding: ViewDataBinding)
}
