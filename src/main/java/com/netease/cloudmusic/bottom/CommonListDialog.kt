/*
 * A bottom-sheet dialog whose content is a vertical RecyclerView backed by a lazily created
 * BottomAdapter. addItem, clearItems and setItemClickListener act on that adapter directly, so
 * they work before the view exists as well as after.
 */
package com.netease.cloudmusic.bottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bottomsheet.BottomAdapter
import bottomsheet.BottomItem
import app.adapter2.ItemClickListener
import app.theme2.DialogIds
import res.LayoutIds

open class CommonListDialog : CommonDialogFragment() {

    private val adapterLazy = lazy { BottomAdapter() }

    protected val adapter: BottomAdapter
        get() = adapterLazy.value

    protected lateinit var recyclerView: RecyclerView
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(LayoutIds.commonListDialog, container, false)
        // The !! throws if the inflated layout has no view with this id.
        recyclerView = view.findViewById<RecyclerView>(DialogIds.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false
        )
        recyclerView.adapter = adapter
        return view
    }

    fun addItem(text: String) {
        // Copies the current items, appends the new one and replaces the whole list; when the
        // adapter holds null, the list starts empty. Each added item gets 0 as its first argument.
        val list = adapter.getItems()?.toMutableList() ?: mutableListOf()
        list.add(BottomItem(0, text))
        adapter.setItems(list)
    }

    fun clearItems() {
        // After clearing, the next addItem starts from an empty list.
        adapter.setItems(null)
    }

    fun setItemClickListener(listener: ItemClickListener<BottomItem>?) {
        adapter.setSelectionListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
