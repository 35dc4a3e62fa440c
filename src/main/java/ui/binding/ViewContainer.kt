/*
 * Holds a parent ViewGroup that views can be added to.
 */
package ui.binding

import android.view.View
import android.view.ViewGroup

interface ViewContainer {

    val parent: ViewGroup

    fun addView(view: View)
}
