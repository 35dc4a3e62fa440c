/*
 * Binds one ProfileLanguage row through data binding. A tap calls itemClick with the item and the
 * position that was passed to bind.
 */
package com.netease.cheers.user.page.fragment

import androidx.recyclerview.widget.RecyclerView
import com.netease.cheers.user.meta.ProfileLanguage
import app.databinding.LayoutItemProfileLanguageBinding

class ProfileLanguageVH(
    private val binding: LayoutItemProfileLanguageBinding,
    private val itemClick: (ProfileLanguage, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ProfileLanguage, position: Int) {
        binding.setItem(item)
        binding.setClickListener { itemClick(item, position) }
    }

}
