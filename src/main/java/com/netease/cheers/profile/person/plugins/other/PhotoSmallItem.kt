/*
 * Renders an AlbumPic thumbnail whose highlight follows the selected position held in the
 * activity-scoped PersonProfileViewModel. A click writes this holder's position there, and a
 * single observer per holder re-highlights whichever thumbnail matches. Nothing is bound when the
 * context is not a FragmentActivity.
 */
package com.netease.cheers.profile.person.plugins.other

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.adapter2.ItemClickListener
import databinding.VideoBindingBase
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import profile.person.PersonProfileViewModel

class PhotoSmallItem(val binding: VideoBindingBase) :
    TypeBindingViewHolder<AlbumPic, VideoBindingBase>(binding) {

    private val vm by lazy {
        ViewModelProvider(binding.root.context as FragmentActivity).get(
            PersonProfileViewModel::class.java
        )
    }

    /**
     * Position from the latest render; the observer reads this field rather than a captured value,
     * so a reused holder compares against its current position.
     */
    private var boundPosition = -1
    /**
     * Keeps each holder to at most one observer, tied to the activity's lifecycle, instead of
     * adding another on every render.
     */
    private var observing = false

    override fun render(item: AlbumPic?, position: Int, clickListener: ItemClickListener<AlbumPic>?) {
        val activity = itemView.context as? FragmentActivity
        if (activity != null) {
            itemView.setOnClickListener {
                vm.selectedPosition().setValue(position);
            }

            // Highlight this thumbnail while it is the selected one
            boundPosition = position
            val current = vm.selectedPosition().value
            // Set at once from the current value: with 2 selected, the thumbnail at position 2 is
            // highlighted and every other is cleared; null highlights none.
            binding.image.isSelected = current != null && current == position
            if (!observing) {
                observing = true
                vm.selectedPosition().observe(activity, Observer {
                    binding.image.isSelected = it != null && it == boundPosition
                })
            }
        }
    }
}
