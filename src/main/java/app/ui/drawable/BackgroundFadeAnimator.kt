/*
 * Fades a solid background colour into a view by setting a ColorDrawable as its background and
 * animating that drawable's alpha with a ValueAnimator.
 */
package app.ui.drawable

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.annotation.ColorInt

/**
 * 背景渐显动画效果
 * [view] 需要绘制的背景的视图
 * [bgColor] 需要渐显的背景颜色
 * [duration] 渐显动画持续时长
 *
 */
class BackgroundFadeAnimator(
    private val view: View,
    @ColorInt bgColor: Int,
    private val duration: Long) {
    private val colorDrawable: ColorDrawable = ColorDrawable(bgColor)
    /**
     * Alpha byte of the ARGB colour, e.g. 0x80FF0000 gives 0x80 = 128, used as the animation's end
     * value.
     */
    private val alpha: Int = bgColor shr 24 and 0xFF

    private fun updateAlpha(animator: ValueAnimator) {
        val value: Int = animator.animatedValue as Int
        colorDrawable.alpha = value
    }

    fun start() {
        view.background = colorDrawable
        val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, alpha)
        valueAnimator.duration = duration
        valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { updateAlpha(it) })
        valueAnimator.start()
    }
}
