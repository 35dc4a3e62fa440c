package bottomsheet

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import app.theme2.DialogIds
import com.netease.cloudmusic.bottom.CommonDialogFragment
import com.netease.cloudmusic.ui.FitSystemWindowHackFrameLayout2

/**
 * Keeps a dialog's content bottom padding equal to that of one host view that all dialogs of the
 * activity share.
 */
class DecorPaddingHelper(private val dialogFragment: CommonDialogFragment) {

    private var hostView: View? = null
    private var contentView: View? = null
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener(this::syncPadding)

    /**
     * Copies the host's bottom padding onto the content view. Returns true, letting the draw go
     * on, when the paddings already match or either view is gone.
     */
    private fun syncPadding(): Boolean {
        val paddingBottom = hostView?.paddingBottom ?: 0
        val innerBottom = contentView?.paddingBottom ?: 0
        val innerView = contentView
        val outerView = hostView
        if (innerBottom == paddingBottom || innerView == null || outerView == null) {
            return true
        }
        innerView.setPadding(innerView.paddingLeft, innerView.paddingTop,
            innerView.paddingRight, paddingBottom)
        // Cancel this draw pass so the updated padding is laid out first.
        return false
    }

    private fun attachLayer() {
        val activity = dialogFragment.activity ?: return
        val window = activity.window ?: return
        val decor = window.decorView ?: return
        // Reuses the host container already on the decor. A full-size one is created and added
        // only when none exists.
        var realOuterView: View? = decor.findViewById<ViewGroup>(DialogIds.hackContainer)
        if (realOuterView == null && decor is ViewGroup) {
            realOuterView = FitSystemWindowHackFrameLayout2(activity)
            decor.addView(realOuterView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Assumes the decor either holds the host container or is a ViewGroup; otherwise this
        // throws.
        val hostView = realOuterView!!
        // The shared host view counts the dialogs using it in a view tag.
        var layerCount = hostView.getTag(DialogIds.paddingCountTag) as? Int ?: 0
        layerCount += 1
        hostView.setTag(DialogIds.paddingCountTag, layerCount)
        this.hostView = hostView
        val observer = hostView.viewTreeObserver
        if (observer.isAlive) {
            observer.addOnPreDrawListener(preDrawListener)
        }
    }

    private fun detachLayer() {
        val hostView = hostView ?: return
        // A missing tag counts as one layer, so it drops to 0 and the host is removed.
        var layerCount = hostView.getTag(DialogIds.paddingCountTag) as? Int ?: 1
        layerCount -= 1
        hostView.setTag(DialogIds.paddingCountTag, layerCount)
        // Read before the host may be removed: a detached view hands out a floating observer.
        val observer = hostView.viewTreeObserver
        // Once the last dialog leaves, the host is taken off the decor, so the next attach creates
        // a fresh one.
        if (layerCount == 0) {
            val decor = dialogFragment.activity?.window?.decorView
            if (decor is ViewGroup) {
                decor.removeView(hostView)
            }
        }
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        }
    }

    /**
     * The content view is replaced on every call, including detach, where it defaults to null.
     */
    fun updateAttachment(attach: Boolean, input: View? = null) {
        contentView = input
        if (attach) {
            attachLayer()
        } else {
            detachLayer()
        }
    }
}
