package com.netease.cloudmusic.im.queue.anim.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import ui.drawable.DrawableHost
import java.util.Collections
import java.util.Comparator

/**
 * Draws a list of DrawableHost layers on one canvas and forwards drawable invalidation, drawable
 * checks and layout changes to every layer. On each draw the layers are re-sorted by their config
 * layer value. Each visible layer is then drawn shifted by its config offsets.
 */
class AnimCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0,
    defStyleRes: Int = 0
): View(context, attrs, defStyle, defStyleRes) {
    private val layers = mutableListOf<DrawableHost>()
    private val comparator = lazy {
        // Sorts in descending order: a host with layer 3 comes before one with layer 1, so it is
        // drawn first and ends up beneath it.
        Comparator<DrawableHost> { o1, o2 ->
            return@Comparator o2.config.layer.compareTo(o1.config.layer)
        }
    }

    override fun invalidateDrawable(drawable: Drawable) {
        for (layer in layers) {
            layer.invalidateDrawable(drawable)
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        for (layer in layers) {
            if (layer.verifyDrawable(who)) {
                return true
            }
        }
        // Falls back to the View check only when no layer claims the drawable.
        return super.verifyDrawable(who)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (layer in layers) {
            layer.onLayoutChanged(changed, left, top, right, bottom)
        }
    }

    override fun onDraw(canvas: Canvas) {
        Collections.sort(layers, comparator.value)
        for (layer in layers) {
            if (layer.isVisible()) {
                // The save and restore pair keeps one layer's translation from shifting the layers
                // drawn after it.
                canvas.save()
                canvas.translate(layer.config.offsetX.toFloat(), layer.config.offsetY.toFloat())
                layer.draw(canvas)
                canvas.restore()
            }
        }
    }
}
