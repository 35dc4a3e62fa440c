/*
 * Wraps another drawable and draws it rotated about its centre, either upright or turned 180
 * degrees. setRotated records the target angle. When a callback is attached, it animates
 * currentRotation over 300 ms and invalidates on every frame, so draw picks up each new angle. The
 * constant state builds a new wrapper around the same inner drawable, which starts unrotated.
 */
package loading

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

@SuppressLint("RestrictedApi")
class RotatingDrawable constructor(drawable: Drawable) : DrawableWrapperCompat(drawable) {
    /**
     * The angle being moved toward, either 0 or 180.
     */
    private var targetRotation = 0f
    /**
     * The angle draw actually uses; it trails targetRotation while an animation runs.
     */
    private var currentRotation = 0f
    private var animator: ValueAnimator? = null
    private var constantState: RotatingDrawableState? = null

    companion object {
        private val animationDuration: Long = 300
    }

    fun setRotated(rotated: Boolean) {
        val rotation = if (!rotated) 0F else 180F
        // A repeated call with the same state does nothing, so an animation already running is not
        // restarted.
        if (rotation != targetRotation) {
            targetRotation = rotation
            // Without a callback nothing would redraw the animation, so jump straight to the target
            if (callback == null) {
                currentRotation = targetRotation
            } else {
                if (animator != null) {
                    // Cancelling stops the old animator from writing currentRotation. The new one
                    // then starts from wherever the old one stopped, e.g. going from 90 back to 0.
                    animator!!.cancel()
                }
                animator = ValueAnimator.ofFloat(currentRotation, targetRotation)
                animator!!.duration = animationDuration
                animator!!.addUpdateListener { animation ->
                    currentRotation = animation.animatedValue as Float
                    this@RotatingDrawable.invalidateSelf()
                }
                animator!!.start()
            }
        }
    }

    override fun draw(canvas: Canvas) {
        // Saving first keeps the rotation from affecting anything drawn on the canvas after this
        // drawable.
        canvas.save()
        // The pivot is the centre of the bounds, e.g. (12, 12) for bounds (0, 0, 24, 24).
        canvas.rotate(currentRotation, bounds.exactCenterX(), bounds.exactCenterY())
        super.draw(canvas)
        canvas.restore()
    }

    override fun getConstantState(): ConstantState {
        if (constantState == null) {
            constantState = RotatingDrawableState()
        }
        return constantState!!
    }

    inner class RotatingDrawableState : ConstantState() {
        override fun getChangingConfigurations(): Int {
            return 0
        }

        override fun newDrawable(): Drawable {
            // The copy starts at 0 degrees, whatever angle this instance is at.
            return RotatingDrawable(drawable!!)
        }
    }
}
