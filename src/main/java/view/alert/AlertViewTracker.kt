/*
 * Records which views are alert views in a shared ViewRegistry, keyed by the activity found from
 * each view's tree. trackViewWhenLaidOut registers or unregisters a view at once if it is already
 * laid out. Otherwise it waits for the next global layout, and an attach-state listener cancels
 * that wait if the view is detached first. Each of the two listeners removes both itself and the
 * other, so at most one of them acts.
 */
package view.alert

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference
import ui.viewtree.ViewTreeUtils

object AlertViewTracker {

    private fun registerView(view: View, isAlertView: Boolean) {
        val activity = ViewTreeUtils.findActivityOfView(view)
        // A view that has no activity in its tree is ignored.
        activity?.let {
            if (isAlertView)
                registry.addView(it, view)
            else
                registry.removeView(it, view)
        }
    }

    fun clearViews(activity: Activity?) {
        registry.clearViews(activity)
    }

    /**
     * It is declared below registerView, but it is initialized when the object is created, before
     * any method can run.
     */
    private val registry = ViewRegistry()

    fun getViews(activity: Activity?): List<WeakReference<View>> {
        return registry.getViews(activity)
    }

    fun trackViewWhenLaidOut(view: View, isAlertView: Boolean) {
        if (ViewCompat.isLaidOut(view)) {
            registerView(view, isAlertView)
            return
        }
        // Defer until the first layout pass; stop waiting if the view gets detached first
        lateinit var attachListener: View.OnAttachStateChangeListener
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                registerView(view, isAlertView)
                // Unhooking after the first layout keeps later layouts from registering or
                // unregistering the view again.
                view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                view.removeOnAttachStateChangeListener(attachListener)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                view.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
                view.removeOnAttachStateChangeListener(this)
            }
        }
        view.addOnAttachStateChangeListener(attachListener)
    }
}
