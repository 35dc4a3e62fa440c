/*
 * Gets a floating view through bindView, then vertical drag positions and an end signal.
 */
package app.pelvidex.core

import com.netease.cloudmusic.pelvidex.TopBarFloatingFrameLayout

interface BarDragListener {
    fun bindView(view: TopBarFloatingFrameLayout)
    fun onDrag(y: Float)
    fun onDragEnd()
}
