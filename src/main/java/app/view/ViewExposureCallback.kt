/*
 * Declares what ExposureTracker implements: a settable layer, a visibility check that fills
 * visibleRect, and a visit hook.
 */
package app.view

import android.graphics.Rect
import android.view.View
import entity.DataEntity

interface ViewExposureCallback {
    var layer: Int
    fun checkVisibility(node: View, layer: Int, visibleRect: Rect,dataEntity:DataEntity?,isLogic:Boolean): Boolean
    fun onViewVisit(node: View, layer: Int)
}
