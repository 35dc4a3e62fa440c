package com.netease.cheers.message.impl.translate

import androidx.recyclerview.widget.RecyclerView
import app.binding.TranslateItemBinding
import com.netease.cheers.message.impl.translate.meta.TranslateMeta

/**
 * One translate option row of TranslateSettingAdapter; a tap on the row reports the option and
 * the position it was bound at.
 */
class TranslateSettingVH(
    private val binding: TranslateItemBinding,
    private val itemClick: (TranslateMeta, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TranslateMeta, position: Int) {
        binding.setMeta(item)
        binding.setItemClickListener { itemClick(item, position) }
    }
}
