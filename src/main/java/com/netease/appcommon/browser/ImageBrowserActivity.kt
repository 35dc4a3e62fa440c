/*
 * Base screen that pages through images passed in the launching intent. onCreate inflates the
 * browser layout, reads the image parameters and an optional on-screen location, hands the items
 * to the pager adapter and jumps to the requested index. It then calls onPrepareIntent before
 * installing the view. Taps go through imageListener, which defers to a subclass's onImageClick or
 * closes the screen. An empty item list ends the activity before the pager is set up.
 */
package com.netease.appcommon.browser

import android.content.Intent
import android.os.Bundle
import android.view.View
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import com.netease.appcommon.ui.SmartImageLayout
import com.netease.cloudmusic.common.framework2.base.BiPageActivity
import imagebrowser.ImageBrowserAdapter
import app.adapter2.ItemClickListener
import app.theme2.BindingIds
import app.systembar.ToolbarActionListener
import app.systembar.setTranslucentStatusBar
import app.systembar.setupFullScreenWindow
import browserbinding.ImageBrowserBinding

abstract class ImageBrowserActivity : BiPageActivity(), ToolbarActionListener {
    private var adapter: ImageBrowserAdapter

    protected lateinit var binding: ImageBrowserBinding
    protected var showImage: ImageBrowserParams? = null
        private set

    private var location: ImageLocation? = null

    open val onImageClick: ((View, Int, ImageBrowserItem) -> Unit)? = null

    // Without a click handler, tapping an image closes the browser
    private val imageListener = ItemClickListener<ImageBrowserItem> { view, position, image ->
        if (onImageClick != null) {
            onImageClick?.invoke(view, position, image)
        } else {
            finish()
        }
    }

    init {
        adapter = ImageBrowserAdapter(imageListener)
    }

    /**
     * Layout-id calls go through the View overload, so the resource is inflated with no parent
     * before being set.
     */
    override fun setContentView(layoutResID: Int) {
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(BindingIds.imageBrowserLayout, null)
        binding = ImageBrowserBinding.bind(view)

        // as? yields null when the extra is missing or of another type, so later steps use safe
        // calls and the index defaults to 0.
        showImage = intent.getSerializableExtra("extra_show_image") as? ImageBrowserParams

        if (null != intent.getSerializableExtra("location")) {
            location = intent.getSerializableExtra("location") as ImageLocation
            // The layout is sized to the given location shrunk by 20 in each dimension, so 300 by
            // 200 becomes 280 by 180. Dragging is then turned off.
            binding.imageLayout.setCustomSize(
                location!!.width - 20,
                location!!.height - 20,
                location!!.localX,
                location!!.localY,
                SmartImageLayout.ScaleSide.Width
            )
            binding.imageLayout.setMoveEnable(false)
        }

        // Only a non-null but empty list finishes here; a null showImage carries on with no items.
        if (showImage?.items?.isEmpty() == true) {
            finish()
            return
        }

        adapter.setItems(showImage?.items)
        binding.viewPager.adapter = adapter
        binding.viewPager.setCurrentItem(showImage?.currentIndex ?: 0, false)
        if (showImage?.toolbarStrategy?.immersive == true) {
            window.setupFullScreenWindow()
            window.setTranslucentStatusBar(true)
        }

        // Subclass hook that runs after the pager is configured and before the view is installed.
        onPrepareIntent(intent)
        setContentView(view)
    }

    open fun onPrepareIntent(intent: Intent?) {}

    override fun onToolbarClick(view: View) {}

    override fun onIconLongClick(view: View) {}
}
