/*
 * Base for a component drawn on an avatar host at a given level; subclasses must draw and react to
 * styles, and setStyle forwards only changed values.
 */
package avatar.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.netease.cloudmusic.avatar.AbsAvatarImage

/**
 * avatar的组件，内部可以包含自身的逻辑
 */
abstract class AvatarDecoration<H : AbsAvatarImage>(
    val host: H,
    val level: Int) {
    /**
     * Starts at -1, so the first setStyle with any other value reaches onStyleChanged, while a
     * first call with -1 is swallowed.
     */
    private var lastStyle = -1

    open fun onAttach(attach: Boolean) {

    }

    open fun adjustPadding(rect: Rect): Rect {
        return rect
    }

    abstract fun onStyleChanged(style: Int)

    open fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

    }

    open fun verifyDrawable(dr: Drawable): Boolean {
        return false
    }

    abstract fun draw(canvas: Canvas)

    fun setStyle(value: Int) {
        if (lastStyle != value) {
            lastStyle = value
            this.onStyleChanged(value)
        }
    }
}
