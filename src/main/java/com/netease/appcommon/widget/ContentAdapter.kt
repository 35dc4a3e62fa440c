/*
 * Adapts a flat list of SectionItem rows into title and normal rows for a RecyclerView. setData
 * supplies the rows and the two layout ids. setRenderer supplies the SectionBinder that the
 * created holders use. The view type from getItemViewType picks which holder and layout
 * onCreateViewHolder builds.
 */
package com.netease.appcommon.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ContentAdapter<T> : RecyclerView.Adapter<ContentVH<T>>() {

    private val items: MutableList<SectionItem<T>>
    private var titleLayoutRes: Int = 0
    private var normalLayoutRes: Int = 0
    private var renderer: SectionBinder<T>? = null

    val visibleItems: MutableList<SectionItem<T>>

    init {
        items = ArrayList()
        // visibleItems is the same list object as items, so changes made through it change what
        // the adapter shows.
        visibleItems = items
    }

    override fun onBindViewHolder(holder: ContentVH<T>, position: Int) {
        val item = items[position]
        if (holder is TitleContentVH<*>) {
            holder.bindTitle(item.letter, item.isAdditional, item.additionalTitle)
        } else if (holder is NormalContentVH<T>) {
            // Rows whose data is null are left bound to whatever the recycled holder showed
            // before.
            items[position].data?.let { holder.bind(it) }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position].viewType) {
            // Title rows map to 0 and every other view type to 1. onCreateViewHolder relies on
            // exactly these two values.
            ViewType.Title -> 0
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVH<T> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            TitleContentVH(inflater.inflate(titleLayoutRes, parent, false), renderer)
        } else {
            NormalContentVH(inflater.inflate(normalLayoutRes, parent, false), renderer)
        }
    }

    /**
     * The layout ids are stored before notifyDataSetChanged because onCreateViewHolder reads them
     * when the new rows are built.
     */
    fun setData(data: List<SectionItem<T>>, titleLayoutRes: Int, normalLayoutRes: Int) {
        this.titleLayoutRes = titleLayoutRes
        this.normalLayoutRes = normalLayoutRes

        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Only holders created after this call receive the new renderer, because each holder keeps the
     * one passed to its constructor.
     */
    fun setRenderer(renderer: SectionBinder<T>?) {
        this.renderer = renderer
    }
}
