/*
 * Backs a multi-type adapter with an AsyncListDiffer, so item lookups and counts read the differ's
 * current list, and submitList diffs new lists before updating this adapter. The default item
 * callback compares through ICompare when the old item implements it, and otherwise by reference
 * identity.
 */
package ui.list

import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import com.netease.cloudmusic.common.framework.ICompare
import com.netease.cloudmusic.common.nova.autobind.MultiTypeAdapter

open class ListDiffAdapter<T : Any>
/**
 * A null retry listener is replaced with one that does nothing.
 */
constructor(retry: View.OnClickListener?, callback: DiffUtil.ItemCallback<T>) : MultiTypeAdapter<T>(retry ?: View.OnClickListener { }, callback) {

    constructor(retry: View.OnClickListener? = null) : this(retry, object : DiffUtil.ItemCallback<T>() {

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return if (oldItem is ICompare) {
                (oldItem as ICompare).areItemsTheSame(newItem)
            } else oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            // Without ICompare, the contents count as the same only when both are the same
            // instance.
            return if (oldItem is ICompare) {
                (oldItem as ICompare).areContentsTheSame(newItem)
            } else areItemsTheSame(oldItem, newItem)
        }
    })

    fun getItems(): List<T> {
        return differ.currentList
    }

    override fun getItem(position: Int): T {
        return differ.currentList[position]
    }


    override fun getRealItemCount(): Int {
        return differ.currentList.size
    }

    private val listListener = AsyncListDiffer.ListListener<T> { previousList, currentList ->
        onCurrentListChanged(previousList, currentList)
    }

    // The init block below relies on this property; property initializers and init blocks run in
    // source order.
    private val differ = AsyncListDiffer<T>(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder<T>(callback).build())

    init {
        differ.addListListener(listListener)
    }

    // Called through listListener each time the differ commits a new list; does nothing unless
    // overridden.
    open fun onCurrentListChanged(previousList: List<T>, currentList: List<T>) {

    }

    fun submitList(list: List<T>?) {
        differ.submitList(list)
    }

}
