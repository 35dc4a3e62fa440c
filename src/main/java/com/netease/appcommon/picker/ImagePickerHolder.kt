/*
 * View holder for one media item in a three-column grid. It sizes its image as a square from the
 * screen width and loads the item's path through the IImage service from ServiceLocator. Taps on
 * the click area go to the adapter's listener with this position and item.
 */
package com.netease.appcommon.picker

import app.adapter2.ItemClickListener
import android.graphics.Bitmap
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.appcommon.picker.meta.MediaInfo
import com.netease.cloudmusic.common.nova.autobind.TypeBindingViewHolder
import com.netease.cloudmusic.core.iimage.IImage
import databinding.ImageItemBinding
import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback
import app.ServiceLocator
import app.util4.DisplayUtils

class ImagePickerHolder(private val binding: ImageItemBinding) :
    TypeBindingViewHolder<MediaInfo, ImageItemBinding>(binding) {

    init {
        // Uses the full screen width, not the parent's measured width as the adapter does. Both
        // subtract 30dp and divide by 3.
        val screenWidthNoPadding = (DisplayUtils.getScreenWidthFor(binding.root.context)
                - DisplayUtils.dpToPx(30f))
        val itemWidth = (screenWidthNoPadding / 3).toInt()
        binding.image.layoutParams.apply {
            width = itemWidth
            height = itemWidth
        }
    }

    override fun render(
        item: MediaInfo?,
        position: Int,
        clickListener: ItemClickListener<MediaInfo>?
    ) {
        super.render(item, position, clickListener)
        ServiceLocator.getService(IImage::class.java)
            .loadImage(binding.image, item?.path, LoadCallback())
        // The listener is replaced on every render, so the captured position and item always match
        // the current bind.
        binding.clickArea.setOnClickListener { v ->
            clickListener?.onItemClick(v, position, item)
        }
    }

    /**
     * Both overrides only call through to the base callback.
     */
    internal class LoadCallback : ImageLoadCallback() {

        override fun onBitmapLoaded(
            bitmap: Bitmap,
            bitmapFactory: PlatformBitmapFactory,
            executorSupplier: ExecutorSupplier
        ) {
            super.onBitmapLoaded(bitmap, bitmapFactory, executorSupplier)
        }

        override fun onFailure(id: String, throwable: Throwable) {
            super.onFailure(id, throwable)
        }

    }

}
