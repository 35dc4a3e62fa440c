/*
 * Binds one preload aggregate entry into a RecyclerView row by handing it to the data-bound
 * PreloadDetailBinding.
 */
package com.netease.cloudmusic.live.webcache.ui

import androidx.recyclerview.widget.RecyclerView

import app.databinding2.PreloadDetailBinding

import com.netease.cloudmusic.live.api.preload.meta.PreloadAggregateData

class ApiPreloadItemViewHolder(private val binding: PreloadDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * The item is nullable and is passed to the binding unchanged, including when it is null.
     */
    fun bind(item: PreloadAggregateData?) {
        binding.setAggregateData(item)
    }
};
