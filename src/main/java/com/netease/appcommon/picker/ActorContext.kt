/*
 * Supplies the media grid of a picker page as a FragmentHelper keyed "main". attach has to come
 * first: it keeps the fragment and takes MainPickerViewModel from that fragment's own scope.
 * onCreateBinding then inflates the grid and keeps its binding, and onViewCreated joins the two,
 * feeding each paged list from the view model into the adapter.
 */
package com.netease.appcommon.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter2.ItemClickListener
import com.netease.appcommon.R
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.cloudmusic.common.framework2.base.BaseFragment
import com.netease.cloudmusic.common.framework2.base.FragmentHelper
import databinding.RefreshListBinding
import databinding.RefreshListBindingImpl
import mediapicker.MainPickerViewModel

/**
 * The "main" part of an image picker page: the three-column media grid fed by
 * [MainPickerViewModel]. Item taps go to [itemClickListener], which the fragment sets before the
 * adapter is first used.
 */
class ActorContext : FragmentHelper {

    var itemClickListener: ItemClickListener<MediaInfo>? = null

    private var fragment: BaseFragment? = null
    private var viewModel: MainPickerViewModel? = null
    private var binding: RefreshListBinding? = null

    val adapter: ImagePickerAdapter by lazy {
        // The listener property is read on each tap rather than captured, so itemClickListener may
        // be set or replaced after the adapter is built; taps while it is null are dropped.
        ImagePickerAdapter(ItemClickListener { view, position, item ->
            itemClickListener?.onItemClick(view, position, item)
        }, null)
    }

    override fun attach(fragment: BaseFragment) {
        this.fragment = fragment
        viewModel = ViewModelProvider(fragment).get(MainPickerViewModel::class.java)
    }

    override fun getKey(): String = "main"

    override fun getViewModel(): ViewModel? = viewModel

    override fun onCreateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewDataBinding {
        val root = inflater.inflate(R.layout.image_picker_grid, container, false)
        return RefreshListBindingImpl(null, root).also { binding = it }
    }

    override fun onViewCreated(view: View) {
        val binding = binding ?: return
        val model = viewModel ?: return
        val owner = fragment?.viewLifecycleOwner ?: return
        binding.recyclerView.layoutManager = GridLayoutManager(view.context, 3)
        binding.recyclerView.adapter = adapter
        // Observed with the view's lifecycle owner, so the observer goes away with the view and a
        // recreated view registers a fresh one.
        model.pagedList.observe(owner) { list -> adapter.submitList(list) }
    }
}
