/*
 * Feeds Bucket rows to an AdapterView. A recycled view's tag supplies its BucketViewHolder;
 * otherwise a new BucketItemBinding is inflated. Each row is bound with its item, its position and
 * a flag for the last entry.
 */
package com.netease.appcommon.picker.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.adapter2.ItemClickListener
import app.binding4.BucketItemBinding
import com.netease.appcommon.picker.meta.Bucket
import picker2.BucketViewHolder

class BucketAdapter(
    private val list: List<Bucket>,
    private val onItemClickListener: ItemClickListener<Bucket>,
) : BaseAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: BucketViewHolder
        var currentView = convertView

        // A recycled view without a tag is treated like no view at all, so a fresh binding is
        // inflated rather than casting null.
        if (currentView == null || currentView.tag == null) {
            holder = BucketViewHolder(
                BucketItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                onItemClickListener,
            )
            currentView = holder.binding.root
        } else {
            holder = currentView.tag as BucketViewHolder
        }

        // The last flag is true only for the final row, e.g. position 4 of 5 buckets.
        holder.bind(getItem(position) as Bucket, position, position == count - 1)
        return currentView!!
    }

}
