package ui.drawable

import android.graphics.Canvas
import android.graphics.drawable.Drawable

interface DrawableHost {

    val config: DrawableConfig

    fun isVisible(): Boolean

    /**
     * Paints this host on the canvas, already moved by config.offsetX/offsetY.
     */
    fun draw(canvas: Canvas)

    fun invalidateDrawable(drawable: Drawable)


    fun verifyDrawable(drawable: Drawable): Boolean

    /**
     * Parameters follow the shape of Android's View.onLayout callback.
     */
    fun onLayoutChanged(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
}
