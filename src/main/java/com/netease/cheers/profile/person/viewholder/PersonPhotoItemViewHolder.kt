/*
 * Shows a profile's photo records as a horizontal strip inside a count-list binding. render takes
 * the records from a PersonPhoto item, writes the number of Normal records to the binding, and
 * connects the RecyclerView to the single PhotoAdapter this holder owns. It hides the whole item
 * when there are no records. The decoration reads the adapter's current list size to pad the last
 * cell, so the list passed to submitList decides which cell gets the right-hand spacing.
 */
package com.netease.cheers.profile.person.viewholder

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.ItemClickListener
import app.databinding.CountListBinding
import app.util4.DisplayUtils
import binding.hideItem
import binding.showItem
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cheers.profile.person.meta.PersonPhoto
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import res.StringRes2

class PersonPhotoItemViewHolder(val binding: CountListBinding) :
    TypeBindingViewHolder<Any, CountListBinding>(binding) {

    private val photoAdapter = PhotoAdapter()
    /**
     * Gives each cell 8dp on the left, except the first at 20dp, and gives only the last cell 8dp
     * on the right. With three records, positions 0, 1 and 2 get left 20, 8 and 8 and right 0, 0
     * and 8. A missing layout position is spaced like a middle cell.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = (view.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition
            if (position == null || position != 0) {
                outRect.left = DisplayUtils.dpToPx(8f)
            } else {
                outRect.left = DisplayUtils.dpToPx(20f)
            }

            if (position == null || position != photoAdapter.currentList.size - 1) {
                outRect.right = 0
            } else {
                outRect.right = DisplayUtils.dpToPx(8f)
            }
        }
    }

    override fun render(item: Any, position: Int, clickListener: ItemClickListener<Any>?) {
        super.render(item, position, clickListener)

        // Anything other than a PersonPhoto, or a PersonPhoto with null records, becomes an empty
        // list and hides the item below.
        val list = (item as? PersonPhoto)?.records ?: emptyList()
        // Only Normal records are counted, so Empty placeholder records in the list do not raise
        // the shown count.
        val realSize = list.count { it.viewType == AlbumRecord.AlbumViewType.Normal }
        binding.emptyText.text = itemView.context.getString(StringRes2.t0)
        binding.setCount(realSize)
        with(binding.listView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            adapter = photoAdapter
            // Removing before adding keeps a rebound holder from stacking the same decoration and
            // doubling the offsets.
            removeItemDecoration(itemDecoration)
            addItemDecoration(itemDecoration)
        }
        if (list.isEmpty()) {
            hideItem()
        } else {
            showItem()
            photoAdapter.submitList(list)
        }
    }

    /**
     * Keeps its records in one mutable list that submitList replaces whole; currentList reads that
     * same list.
     */
    inner class PhotoAdapter : RecyclerView.Adapter<TypeBindingViewHolder<Any, *>>() {

        private val items = mutableListOf<AlbumRecord>()
        private val currentItems = items

        val currentList: List<AlbumRecord>
            get() = currentItems

        override fun getItemCount(): Int = items.size

        /**
         * Empty records map to view type 0 and every other view type maps to 1.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position].viewType) {
                AlbumRecord.AlbumViewType.Empty -> 0
                else -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeBindingViewHolder<Any, *> {
            TODO("Not yet implemented")
        }

        override fun onBindViewHolder(holder: TypeBindingViewHolder<Any, *>, position: Int) {
            holder.render(items[position], position) { view, position, item ->
            }
        }

        fun submitList(data: List<AlbumRecord>) {
            items.clear()
            items.addAll(data)
            // The whole list is replaced, so every row rebinds; with the item animator set to null
            // in render, no change animation runs.
            notifyDataSetChanged()
        }
    }
}
