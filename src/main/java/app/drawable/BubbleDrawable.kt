package app.drawable

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

/**
 * A bubble background drawn for the received side, mirrored left to right so that its tail sits
 * on the sender's side.
 */
@SuppressLint("RestrictedApi")
class BubbleDrawable(drawable: Drawable) : DrawableWrapperCompat(drawable) {

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.scale(-1f, 1f, bounds.exactCenterX(), bounds.exactCenterY())
        super.draw(canvas)
        canvas.restoreToCount(save)
    }
}
