/*
 * Binds one image browser page and loads its image. bind first shows the progress bar, then
 * applies the placeholder config stored by setImageState, then starts a load. The load uses the
 * IImage service for animated items and loadThumbnail for the rest, and both use one
 * ImageLoadCallback. That callback moves the progress bar, hides it and sets loadFailed. The tap
 * listener reads loadFailed to choose between retrying and forwarding the click. setImageState
 * must be called before bind for its placeholders to affect that bind.
 */
package com.netease.cloudmusic.image.browser

import android.graphics.drawable.Animatable
import android.view.View

import app.adapter2.ItemClickListener
import app.theme2.AppUtils
import app.util4.DisplayUtils
import app.util4.ImageUrlUtils
import app.util4.ToastUtils

import com.facebook.imagepipeline.image.ImageInfo
import com.netease.cloudmusic.common.nova.widget.NovaRecyclerView
import com.netease.cloudmusic.core.iimage.IImage

import databinding.ImageBrowserItemBinding

import imagebrowser.PlaceholderConfig
import imagebrowser.loadThumbnail

import norveria.ViewerState

import imagebrowser.ImageBrowserItem

import com.netease.cloudmusic.core.iimage.IImage.ImageLoadCallback

import app.ServiceLocator

internal class ImageViewHolder(private val binding: ImageBrowserItemBinding) : NovaRecyclerView.NovaViewHolder(binding.root) {

    /**
     * Read by applyImageState on each bind; while null, the progress bar stays visible and the
     * image hierarchy is not touched.
     */
    private var imageState: PlaceholderConfig? = null
    /**
     * Written by the load callbacks and read on every tap; true turns the tap into a reload
     * instead of an item click.
     */
    private var loadFailed: Boolean = false

    fun getBinding(): ImageBrowserItemBinding {
        return binding
    }

    fun setImageState(imageState: PlaceholderConfig?) {
        this.imageState = imageState
    }

    fun setLoadFailed(loadFailed: Boolean) {
        this.loadFailed = loadFailed
    }

    fun bind(position: Int, info: ImageBrowserItem, onItemClickListener: ItemClickListener<ImageBrowserItem>) {
        binding.progress.visibility = View.VISIBLE
        binding.progress.progress = 0
        binding.progress.max = 100
        // Only turned on here, for the position ViewerState reports as selected; this method never
        // sets it back to false.
        if (ViewerState.isSelected(position)) {
            binding.image.setMinToBigEnable(true)
        }
        // Cleared before a new load so a failure left over from an earlier bind cannot turn the
        // next tap into a retry.
        loadFailed = false
        // Runs after the bar was made visible above, so a config with needDonutProgress false
        // hides it again before loading starts.
        applyImageState()
        loadImage(info)
        // 处理item点击事件，加载失败时点击重新加载
        binding.image.setOnViewTapListener { view, x, y ->
            if (loadFailed) {
                // A retry reuses the same item and the same callback path; the return keeps the
                // click listener from also firing.
                loadImage(info)
                return@setOnViewTapListener
            }
            onItemClickListener.onItemClick(view, position, info)
        }
    }

    private fun loadImage(imageInfo: ImageBrowserItem) {
        val loadImageCallback: ImageLoadCallback = object : ImageLoadCallback() {
            override fun onProgress(progress: Int) {
                // Updates are ignored once the bar is hidden, which happens on failure, on an
                // intermediate or final image, or when the config turned it off.
                if (binding.progress.visibility == View.VISIBLE) {
                    binding.progress.progress = progress
                }
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                ToastUtils.show(AppUtils.imageLoadFailed)
                binding.progress.visibility = View.GONE
                // Arms the tap-to-retry branch in bind's listener.
                setLoadFailed(true)
            }

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                animatable?.start()
                binding.progress.visibility = View.GONE
                // Clears any failure flag left by an earlier failed attempt, so taps go back to
                // the click listener.
                setLoadFailed(false)
                if (imageInfo != null) {
                    // The view only gets the size when the pipeline reports image info; a null
                    // info leaves the view's size untouched.
                    binding.image.setImageSize(imageInfo.width, imageInfo.height)
                }
            }

            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                super.onIntermediateImageSet(id, imageInfo)
                binding.progress.visibility = View.GONE
            }
        }
        val screenWidth = DisplayUtils.getScreenWidthFor(binding.root.context)
        val screenHeight: Int = DisplayUtils.getContextHeight(binding.root.context)
        // Requests a version sized to the screen width and context height rather than the original
        // URL, for example 1080 by 2340 on such a screen.
        val url: String = ImageUrlUtils.resizeThumbnail(imageInfo.url, screenWidth, screenHeight)
        if (imageInfo.isAnimated()) {
            // 加载动态图
            val iImage = ServiceLocator.getService(IImage::class.java)
            iImage.loadAnimatedImage(binding.image, url, loadImageCallback)
        } else {
            binding.image.loadThumbnail(url, listener = loadImageCallback)
        }
    }

    private fun applyImageState() {
        val imageState: PlaceholderConfig? = imageState
        if (imageState != null) {
            // Overrides the VISIBLE set in bind, depending on the config.
            binding.progress.setVisibility(if (imageState.needDonutProgress) View.VISIBLE else View.GONE)
            var hierarchy = binding.image.getHierarchy()
            hierarchy?.setPlaceholderImage(imageState.placeholderImage, imageState.placeholderImageScaleType)
            hierarchy = binding.image.getHierarchy()
            hierarchy?.setFailureImage(imageState.failureImage, imageState.failureImageScaleType)
        }
    }
}
