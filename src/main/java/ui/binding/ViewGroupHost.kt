/*
 * Wraps a ViewGroup as a ViewContainer: addView appends to it and parent returns it.
 */
package ui.binding

import android.view.View
import android.view.ViewGroup

open class ViewGroupHost<T : ViewGroup>(
        @JvmField protected val p: T
) : ViewContainer {

    override fun addView(view: View) {
        p.addView(view)
    }

    override val parent: ViewGroup
        get() = p
}
