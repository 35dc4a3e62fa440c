/*
 * Binds an ImageBrowserItem to a photo cell by running the base render and then loading the item's
 * url into the binding's image view; a null item passes a null url.
 */
package com.netease.cheers.profile.person.plugins.other

import app.adapter2.ItemClickListener
import databinding.PhotoItemBinding
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import imagebrowser.ImageBrowserItem

class PhotoItemVh(val binding: PhotoItemBinding) : TypeBindingViewHolder<ImageBrowserItem, PhotoItemBinding>(binding) {

    override fun render(item: ImageBrowserItem?, position: Int, clickListener: ItemClickListener<ImageBrowserItem>?) {
        super.render(item, position, clickListener)
        binding.image.setImageURI(item?.url)
    }
}
