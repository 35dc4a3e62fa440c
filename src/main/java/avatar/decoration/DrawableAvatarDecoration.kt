/*
 * Draws one icon onto the avatar. Subclasses supply the padding and the icon, and both are rebuilt
 * on each style change. The icon stays null, so draw paints nothing, until onStyleChanged has run
 * through setStyle. adjustPadding reports that same padding on all four sides.
 */
package avatar.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable

import com.netease.cloudmusic.avatar.AbsAvatarImage

abstract class DrawableAvatarDecoration<H : AbsAvatarImage>(host: H, level: Int) : AvatarDecoration<H>(host, level) {
    private var fixedPadding: Int = 0
    private var padding: Int = 0
    private var icon: Drawable? = null
    private var iconType: Int = 0

    // Places the icon at the bottom-right corner of the padded avatar circle's bounds
    override fun draw(canvas: Canvas) {
        val icon = icon ?: return
        val proportion = host.radius
        val imageWidth = (proportion + padding) * 2
        val imageHeight = (proportion + padding) * 2
        val left = (host.measuredWidth - imageWidth) / 2f
        val top = (host.measuredHeight - imageHeight) / 2f
        // E.g. radius 40, padding 4 and width 100 give imageWidth 88 and left 6, so a 20-wide icon
        // spans x 74..94; its bottom edge sits padding above the padded box's bottom.
        icon.setBounds((left + imageWidth - icon.intrinsicWidth).toInt(),
                (top + imageHeight - icon.intrinsicHeight - padding).toInt(),
                (left + imageWidth).toInt(),
                (top + imageHeight - padding).toInt()
        )
        icon.draw(canvas)
    }

    override fun adjustPadding(rect: Rect): Rect {
        rect.set(padding, padding, padding, padding)
        return super.adjustPadding(rect)
    }

    override fun onStyleChanged(style: Int) {
        // A positive fixed padding wins; zero or less falls back to computePadding.
        padding = if (fixedPadding <= 0) computePadding(style) else fixedPadding
        icon = createIcon(iconType, style)
    }

    abstract fun computePadding(style: Int): Int
    abstract fun createIcon(type: Int, style: Int): Drawable?

    fun setFixedPadding(value: Int) {
        // Applied only at the next onStyleChanged, which setStyle skips when the style is
        // unchanged.
        this.fixedPadding = value
    }
}
