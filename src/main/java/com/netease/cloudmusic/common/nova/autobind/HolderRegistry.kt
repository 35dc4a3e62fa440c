package com.netease.cloudmusic.common.nova.autobind

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.adapter2.ItemClickListener

/**
 * What one MultiTypeAdapter registered: the holder selector of each data class and the click
 * listeners of each holder class. It builds no holders or bindings itself, so the create, layout
 * and inflate lookups answer "none" and the adapter falls back to its own.
 */
class HolderRegistry {

    private val holderInfos = HashMap<Class<*>, HolderInfo<*>>()

    private val selectors = LinkedHashMap<Class<*>, (Any) -> Class<out TypeBindingViewHolder<*, out ViewDataBinding>>?>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getHolderInfo(holderClazz: Class<out TypeBindingViewHolder<T, out ViewDataBinding>>): HolderInfo<T> {
        return holderInfos.getOrPut(holderClazz) { HolderInfo<T>() } as HolderInfo<T>
    }

    fun <T> setHolderListener(
        holderClazz: Class<out TypeBindingViewHolder<T, out ViewDataBinding>>,
        listener: ItemClickListener<T>
    ) {
        getHolderInfo(holderClazz).holderListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> registerTypeSelector(
        clazz: Class<T>,
        which: (T) -> Class<out TypeBindingViewHolder<T, out ViewDataBinding>>?
    ) {
        selectors[clazz] = which as (Any) -> Class<out TypeBindingViewHolder<*, out ViewDataBinding>>?
    }

    /**
     * The holder class the selector of the item's class picks; a selector registered for a
     * supertype or interface of the item's class is used when the class itself has none.
     */
    @Suppress("UNCHECKED_CAST")
    fun selectHolderClass(itemClass: Class<*>, item: Any): Class<out TypeBindingViewHolder<Any, ViewDataBinding>>? {
        val selector = selectors[itemClass]
            ?: selectors.entries.firstOrNull { it.key.isAssignableFrom(itemClass) }?.value
            ?: return null
        return selector(item) as Class<out TypeBindingViewHolder<Any, ViewDataBinding>>?
    }

    /** Offers a click to the listeners of the item's holder class, then of its paired class. */
    @Suppress("UNCHECKED_CAST")
    fun handleClick(
        view: View,
        pos: Int,
        item: Any,
        holderClazz: Class<*>,
        selectedClass: Class<*>?
    ): Boolean {
        val info = holderInfos[holderClazz] as HolderInfo<Any>?
        if (info != null && info.dispatchClick(view, pos, item)) {
            return true
        }
        val selectedInfo = selectedClass?.let { holderInfos[it] } as HolderInfo<Any>?
        return selectedInfo != null && selectedInfo.dispatchClick(view, pos, item)
    }

    fun createViewHolder(binding: ViewDataBinding?, vhClazz: Class<*>?): TypeBindingViewHolder<Any, ViewDataBinding>? = null

    fun getLayoutResId(vhClazz: Class<*>?): Int = 0

    fun inflateBinding(vhClazz: Class<*>?, parent: ViewGroup, viewType: Int, layoutId: Int): ViewDataBinding? = null
}
