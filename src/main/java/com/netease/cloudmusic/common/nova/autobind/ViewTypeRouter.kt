package com.netease.cloudmusic.common.nova.autobind

import androidx.databinding.ViewDataBinding

/**
 * Pairs a holder class with a second holder class registered for the same data class, when one
 * of the two is a CompositeViewHolder, and remembers each pair under its view type key.
 */
class ViewTypeRouter {

    private val pairs = HashMap<Int, Pair<Class<out TypeBindingViewHolder<Any, ViewDataBinding>>, Class<out TypeBindingViewHolder<Any, ViewDataBinding>>>>()

    /**
     * The other holder class registered for itemClass that forms a host/child pair with
     * holderClazz, or null when the item is shown by holderClazz alone.
     */
    fun selectClass(
        holderClazz: Class<out TypeBindingViewHolder<Any, ViewDataBinding>>,
        itemClass: Class<*>,
        item: Any
    ): Class<out TypeBindingViewHolder<Any, ViewDataBinding>>? {
        val infos = TypeBindingUtils.getViewHolderInfos(itemClass) ?: return null
        val holderIsComposite = CompositeViewHolder::class.java.isAssignableFrom(holderClazz)
        for (info in infos) {
            val candidate = info.viewHolderClass
            if (candidate != holderClazz &&
                CompositeViewHolder::class.java.isAssignableFrom(candidate) != holderIsComposite
            ) {
                @Suppress("UNCHECKED_CAST")
                return candidate as Class<out TypeBindingViewHolder<Any, ViewDataBinding>>
            }
        }
        return null
    }

    fun registerPair(
        key: Int,
        first: Class<out TypeBindingViewHolder<Any, ViewDataBinding>>,
        second: Class<out TypeBindingViewHolder<Any, ViewDataBinding>>
    ) {
        pairs[key] = Pair(first, second)
    }

    fun getClassPair(key: Int): Pair<Class<out TypeBindingViewHolder<Any, ViewDataBinding>>, Class<out TypeBindingViewHolder<Any, ViewDataBinding>>>? {
        return pairs[key]
    }
}
