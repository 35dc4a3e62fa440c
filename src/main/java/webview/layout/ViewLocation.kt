/*
 * Root of the sealed layout types; its companion maps a child view into its parent's rectangle.
 */
package webview.layout

import android.graphics.Rect
import android.view.View

sealed class ViewLocation {
    companion object LocationHelper {
        fun getLocation(parentLocation: Rect, view: View): Rect {
            val x = parentLocation.left + view.x.toInt()
            val y = parentLocation.top + view.y.toInt()
            val viewRect = Rect(x, y, x + view.width, y + view.height)
            // Clips to the parent: a parent of (0,0,100,100) and a view at x=80 with width 40 give
            // right=100; no overlap returns an empty Rect.
            return if (viewRect.intersect(parentLocation)) viewRect else Rect()
        }
    }
}
