/*
 * Something that can be shown or hidden with data; it has no view by default.
 */
package ui.binding

import android.view.View

interface ToggleTarget<T> {

    fun show(info: T)

    fun getView(): View? = null

    fun hide(info: T)

}
