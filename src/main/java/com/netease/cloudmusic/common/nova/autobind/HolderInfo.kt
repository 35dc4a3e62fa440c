package com.netease.cloudmusic.common.nova.autobind

import android.view.View
import app.adapter2.ItemClickListener

/**
 * Click listeners of one holder class in a MultiTypeAdapter. A click on a view whose id has
 * listeners goes to those; any other click of the holder goes to the holder-wide listener.
 */
class HolderInfo<T> {

    private val clickListeners = HashMap<Int, MutableList<ItemClickListener<in T>>>()

    var holderListener: ItemClickListener<T>? = null

    /** Adds a listener for clicks on the view with this id; earlier ones stay. */
    fun addClickListener(viewId: Int, listener: ItemClickListener<in T>): HolderInfo<T> {
        clickListeners.getOrPut(viewId) { ArrayList() }.add(listener)
        return this
    }

    /** Makes this listener the only one for clicks on the view with this id. */
    fun setItemClickListener(viewId: Int, listener: ItemClickListener<in T>): HolderInfo<T> {
        clickListeners[viewId] = arrayListOf(listener)
        return this
    }

    /** Gives the click to the listeners of the view's id, else to the holder-wide one. */
    fun dispatchClick(view: View, position: Int, item: T): Boolean {
        val listeners = clickListeners[view.id]
        if (!listeners.isNullOrEmpty()) {
            listeners.forEach { it.onItemClick(view, position, item) }
            return true
        }
        val listener = holderListener ?: return false
        listener.onItemClick(view, position, item)
        return true
    }
}
