/*
 * Callbacks reporting that a view under an event and oid became visible or hidden.
 */
package app.datareport

import android.graphics.Rect
import android.view.View

interface ExposureListener {
    fun onViewVisible(event: String, oid: String, view: View?, visibleRect: Rect)
    fun onViewHidden(event: String, oid: String, view: View?)
}
