/*
 * Title bar for an image browser screen, built on a view-binding holder. Binding adds any subclass
 * title content, makes the icon finish the host activity and sizes a divider to the status bar
 * height. showImage formats the title from a one-based position and the total count, and remembers
 * the current item for subclasses. Touch moves and touch ups call dispatchToggle with false and
 * true respectively.
 */
package app.concurrent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.util4.StatusBarUtil
import imagebrowser.ImageBrowserItem
import app.AppContext
import ui.binding.ViewBindingHolder
import app.R
import ui.binding.ViewGroupHost
import ui.binding.dispatchToggle
import app.binding4.CardLayoutBinding

open class BaseImagePage(
    private val host: FragmentActivity,
    locator: ViewGroupHost<ConstraintLayout>,
) : ViewBindingHolder<CardLayoutBinding, Any>(locator, host) {

    init {
        // Starts in the shown state, with an empty info argument.
        dispatchToggle(true, "")
    }

    override fun getLayoutId() = R.layout.fragment_image_title

    open fun addTitleContent(layout: ConstraintLayout) {}

    override fun bindView(binding: CardLayoutBinding) {
        super.bindView(binding)
        val layout = binding.titleLayout
        addTitleContent(layout)
        binding.icon.setOnClickListener {
            host.finish()
        }
        // Auto-mirroring flips the icon in right-to-left layouts.
        binding.icon.drawable?.isAutoMirrored = true

        val statusBarHeight = StatusBarUtil.getStatusBarHeight(host)
        val params = binding.divider.layoutParams
        // The divider's height is set to the status bar height in pixels, read from the host
        // activity.
        params.height = statusBarHeight
        binding.divider.layoutParams = params
    }

    fun showImage(index: Int, size: Int, image: ImageBrowserItem?) {
        val context = AppContext.context
        // index is zero-based: index 0 of 5 images passes 1 and 5 to the string resource.
        binding?.titleView?.text = context.getString(R.string.image_title, index + 1, size)
        this.image = image
    }

    /**
     * Hides the title while the image is being dragged.
     */
    fun onTouchMove(info: Any) {
        dispatchToggle(false, info)
    }

    /**
     * Shows the title again once the touch ends; the caller then refreshes its text.
     */
    fun onTouchUp(info: Any) {
        dispatchToggle(true, info)
    }

    protected val activity get() = host

    /**
     * Written only by showImage; subclasses can read it but not change it.
     */
    protected var image: ImageBrowserItem? = null
        private set
}
