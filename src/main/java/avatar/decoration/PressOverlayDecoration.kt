/*
 * Dims the avatar with a translucent black overlay while it is pressed. A caller runs
 * updatePressed to copy the host's pressed state, and a change invalidates the host. draw then
 * paints a rounded rectangle over the whole view or a circle of the host's radius.
 */
package avatar.decoration

import android.graphics.Canvas
import android.graphics.Paint

import com.netease.cloudmusic.avatar.AbsAvatarImage

open class PressOverlayDecoration(host: AbsAvatarImage, level: Int) :
    AvatarDecoration<AbsAvatarImage>(host, level) {

    private var cornerRadius = 0f

    private var allowPressWithoutClick = false

    private var pressed: Boolean = false
    protected val highlightPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x66000000
        }
    }

    override fun onStyleChanged(style: Int) {

    }

    fun updatePressed() {
        val pressed = host.isPressed
        // A press shows only on a clickable or long-clickable host, unless allowPressWithoutClick
        // is set.
        val visuallyPressed = pressed && (allowPressWithoutClick || host.isClickable || host.isLongClickable)
        // Invalidating only on a change avoids redundant redraws on repeated calls.
        if (this.pressed != visuallyPressed) {
            this.pressed = visuallyPressed // 设置实际显示的按下状态
            host.invalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        if (pressed) {
            // A positive radius covers the full view; otherwise a circle centered in the view is
            // used.
            if (cornerRadius > 0) {
                canvas.drawRoundRect(0f, 0f, host.measuredWidth * 1f,
                    host.measuredHeight * 1f, cornerRadius, cornerRadius, highlightPaint)
            } else {
                val proportion = host.radius
                val circleX: Float = host.measuredWidth / 2f
                val circleY: Float = host.measuredHeight / 2f
                canvas.drawCircle(circleX, circleY, proportion, highlightPaint)
            }
        }
    }

    protected fun isPressed(): Boolean {
        return this.pressed
    }

    /**
     * 是否允许当前按下状态但无点击事件
     */
    fun setAllowPressWithoutClick(allowPressWithoutClick: Boolean) {
        this.allowPressWithoutClick = allowPressWithoutClick
    }
}
