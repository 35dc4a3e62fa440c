/*
 * Assembles a row of up to three badges: honor image, cp icon and level badge, in that order.
 * buildHonorDrawable creates or reuses each badge, using the optional buffer to keep the level and
 * honor drawables between calls, and returns a row at once. When the honor image finishes loading,
 * the listener receives a newly composed row that holds the loaded drawable.
 */
package ui.drawable2

import android.content.Context
import android.graphics.drawable.Drawable
import com.netease.appcommon.widget.CommonHonorMeta
import com.netease.appcommon.widget.HonorDrawable
import dialog.getAppDrawable
import image.ImageLoadListener
import image.ImageRequest2
import image.ImageRequestListener
import loading.DrawableRow
import res.DrawableIds

fun composeHonor(honor: Drawable?, level: Drawable?, cp: Drawable?): DrawableRow {
    return DrawableRow(
        1,
        honor, cp, level
    ).also {
        // Bounds are set to the row's intrinsic size so the row can be drawn without further
        // layout.
        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
    }
}

// buffer caches reusable drawables: [0] level badge, [1] honor badge
fun buildHonorDrawable(
    context: Context,
    content: Int,
    buffer: Array<Drawable?>?,
    level: Int,
    honors: List<CommonHonorMeta>? = null,
    cp: Boolean? = false,
    listener: ImageLoadListener? = null,
): Drawable {

    // The level badge appears only when bit 0 of content is set and level is positive. A buffered
    // BatteryDrawable is updated in place; otherwise a new one is created and stored at index 0. A
    // non-null buffer must have at least two slots.
    val battery = if (content and 1 != 0 && level > 0) {
        val oldBattery = buffer?.get(0) as? BatteryDrawable
        oldBattery?.run {
            oldBattery.updateLevel(context, level)
            oldBattery
        } ?: BatteryDrawable(context, level).also {
            buffer?.set(0, it)
        }
    } else {
        null
    }

    // This local cp shadows the Boolean parameter; null and false both give no cp icon.
    val cp = if (cp == true) {
        getAppDrawable(DrawableIds.cpIcon)
    } else {
        null
    }

    // Only the first honor entry is used. A buffered HonorDrawable reloads it; otherwise a new one
    // is created and stored at index 1.
    val honor = if (!honors.isNullOrEmpty()) {
        var oldHonor = buffer?.get(1) as? HonorDrawable
        oldHonor?.also {
            it.loadHonor(context, CommonHonorMeta(
                honors[0].honorUrl,
                honors[0].title
            ),
                object : ImageRequestListener(context) {
                    override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                        listener?.onLoadSuccess(request, composeHonor(drawable, battery, cp))
                    }
                }
            )
        } ?: HonorDrawable(context, CommonHonorMeta(
            honors[0].honorUrl,
            honors[0].title
        ),
            object : ImageRequestListener(context) {
                override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                    listener?.onLoadSuccess(request, composeHonor(drawable, battery, cp))
                }
            }
        ).also {
            buffer?.set(1, it)
        }
    } else {
        null
    }

    // With a null buffer nothing is cached, so every call builds new drawables.
    return composeHonor(honor, battery, cp)
}
