/*
 * Draws the press highlight over an avatar with the inherited highlight paint, only while the host
 * view is pressed; the shape given at construction picks a rounded rectangle or a circle.
 */
package app.avatar

import android.graphics.Canvas
import avatar.decoration.PressOverlayDecoration
import com.netease.cloudmusic.avatar.AbsAvatarImage

class AvatarShapeDecorator(
        host: AbsAvatarImage,
        level: Int,
        private val shape: Int
) : PressOverlayDecoration(host, level) {
    override fun draw(canvas: Canvas) {
        if (!host.isPressed) {
            return
        }
        // shape 1 draws a rounded rectangle, any other value a circle
        if (shape == 1) {
            // The corner radius is 0.4 of the host radius, so a radius of 50 gives 20 px corners.
            val rx = host.radius * 0.2f * 2
            val width: Int = host.measuredWidth
            val height: Int = host.measuredHeight
            // The rectangle fills the view inside its padding.
            canvas.drawRoundRect(host.paddingLeft.toFloat(),
                    host.paddingTop.toFloat(),
                    (width - host.paddingRight).toFloat(),
                    (height - host.paddingBottom).toFloat(),
                    rx.toFloat(),
                    rx.toFloat(),
                    highlightPaint)
        } else {
            canvas.drawCircle(host.measuredWidth / 2f, host.measuredHeight / 2f, host.radius, highlightPaint)
        }
    }
}
