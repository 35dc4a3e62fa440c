/*
 * Image browser that adds a title plugin, picked by the intent's title type, which shows the
 * position, the total count and the current image. On create it shows the starting image and moves
 * the pager there without animation. It then updates the plugin on every page change. Touches on
 * the image layout pass move and release events to the plugin, and a release shows the current
 * image again. currentIndex is the state that the page callback and the touch listener share.
 */
package com.netease.appcommon.browser

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.plugin2.PluginCreator
import app.concurrent.BaseImagePage
import imagebrowser.ImageBrowserAdapter
import app.ServiceLocator
import kotlin.math.abs

class CommonIndexTitleImageBrowser : CommonImageBrowser() {

    companion object {
        const val TITLE_TYPE = "title_type"
        const val TYPE_TITLE_INDEX = "type_title_index"
    }

    var titlePlugin: BaseImagePage? = null
        private set

    var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extra, the title type falls back to TYPE_TITLE_INDEX.
        val titleType = intent?.getStringExtra(TITLE_TYPE) ?: TYPE_TITLE_INDEX
        val creator = ServiceLocator.getService(PluginCreator::class.java)
        titlePlugin = creator.createPlugin(
            titleType,
            this,
            binding.root as ConstraintLayout
        )
        showImage?.let { newArgs ->
            val imageSize = newArgs.images.size
            // With 3 images and a start index of 3, this check fails: nothing is shown, the pager
            // is not moved and no page callback is registered.
            if (imageSize != 0 && newArgs.currentIndex < imageSize) {
                titlePlugin?.showImage(newArgs.currentIndex, imageSize, newArgs.images[newArgs.currentIndex])
                currentIndex = newArgs.currentIndex
                binding.viewPager.setCurrentItem(newArgs.currentIndex, false)
                binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        val item =
                            (binding.viewPager.adapter as? ImageBrowserAdapter)?.getItem(position)
                        // imageSize was captured at setup, so the count shown stays the one from
                        // onCreate.
                        titlePlugin?.showImage(position, imageSize, item)
                        currentIndex = position
                    }
                })
            }
        }

        binding.imageLayout.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                event ?: return false
                val rawX = event.rawX
                val rawY = event.rawY
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // This holds for every move whose raw screen position is not exactly (0,
                        // 0).
                        if (abs(rawX - 0f) > 0 || Math.abs(rawY - 0f) > 0) {
                            titlePlugin?.onTouchMove("")
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        titlePlugin?.onTouchUp("")
                        // showImage is read again on each release, and the image is shown only
                        // when currentIndex is below its current size.
                        showImage?.takeIf { currentIndex < it.images.size }?.let { newArgs ->
                            titlePlugin?.showImage(
                                currentIndex,
                                newArgs.images.size,
                                newArgs.images[currentIndex]
                            )
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the layout's own touch handling
                // still runs.
                return false
            }
        })
    }
}
