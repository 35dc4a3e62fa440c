/*
 * Forwards every show or hide of this plugin to its child targets, in the order they were added,
 * with the same data. The last data seen in onStateChanged is kept, so a child added or removed
 * while the plugin is shown is shown or hidden right away. Changing the child list during dispatch
 * is reported, and in debuggable builds it throws.
 */
package ui.binding

import androidx.annotation.CallSuper
import app.util4.AppUtils
import app.util4.ErrorReporter
import java.util.ConcurrentModificationException

abstract class CompositePlugin<META, CHILD : ToggleTarget<META>> : BasePlugin<META>() {

    private val children = ArrayList<CHILD>()

    /**
     * True only while the children are iterated in onStateChanged.
     */
    private var dispatching = false

    private var lastInfo: META? = null

    @CallSuper
    override fun onStateChanged(isPlugin: Boolean, meta: META) {
        lastInfo = meta
        dispatching = true
        children.forEach {
            dispatchChild(it, isPlugin, meta)
        }
        dispatching = false
        super.onStateChanged(isPlugin, meta)
    }

    @Suppress("UNCHECKED_CAST")
    fun addChild(child: CHILD) {
        // A child already in the list is ignored, so it is never dispatched to twice.
        if (child in children) return
        if (dispatching) {
            if (AppUtils.isDebuggable()) {
                throw ConcurrentModificationException("addChild when state change")
            }
            ErrorReporter.report(ConcurrentModificationException("addChild when state change"))
        }
        children.add(child)
        if (isShown()) {
            // This uses the data from the last state change, cast unchecked, which can be null.
            dispatchChild(child, true, lastInfo as META)
        }
    }

    @CallSuper
    protected fun dispatchChild(child: CHILD, show: Boolean, meta: META) {
        if (show) child.show(meta) else child.hide(meta)
    }

    @Suppress("UNCHECKED_CAST")
    fun removeChild(child: CHILD) {
        if (child !in children) return
        if (dispatching) {
            if (AppUtils.isDebuggable()) {
                throw ConcurrentModificationException("removeChild when state change")
            }
            ErrorReporter.report(ConcurrentModificationException("removeChild when state change"))
        }
        children.remove(child)
        if (isShown()) {
            dispatchChild(child, false, lastInfo as META)
        }
    }
}
