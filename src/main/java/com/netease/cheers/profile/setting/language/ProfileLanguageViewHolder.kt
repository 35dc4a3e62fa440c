/*
 * Binds one ProfileLanguage item into a list row.
 */
package com.netease.cheers.profile.setting.language

import app.adapter2.ItemClickListener
import com.netease.cheers.profile.meta.ProfileLanguage
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import app.databinding.LanguageItemBinding

class ProfileLanguageViewHolder(val binding: LanguageItemBinding) : TypeBindingViewHolder<ProfileLanguage, LanguageItemBinding>(binding) {

    override fun render(model: ProfileLanguage, position: Int, clickListener: ItemClickListener<ProfileLanguage>?) {
        // The base render still receives the position and click listener. After it runs, the model
        // is set as the binding's language variable for the layout.
        super.render(model, position, clickListener)
        binding.setLanguage(model)
    }
}
