/*
 * Callbacks a toolbar host receives for toolbar clicks and navigation-icon long clicks.
 */
package app.systembar

import android.view.View

interface ToolbarActionListener {
    fun onToolbarClick(view: View)
    fun onIconLongClick(view: View)
}
