/*
 * Image view that shows a user's level as a single drawable. The border width is read once from
 * the styled attributes in init. Each showLevel call builds a new honor drawable from the level,
 * the optional honors and the cp flag, passing the same five-slot icon array each time, and sets
 * that drawable as the image.
 */
package biz.zalrefen

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.netease.appcommon.widget.CommonHonorMeta
import ui.drawable2.buildHonorDrawable
import res.StyleableIds
import app.util4.dpToPxFloatInt

/**
 * 用户等级
 */
class UserLevelView(context: Context, attr: AttributeSet?) :
    AppCompatImageView(context, attr) {

    private var borderWidth: Int
    private val levelIcons = arrayOfNulls<Drawable>(5)


    init {
        val ta = context.obtainStyledAttributes(attr, StyleableIds.UserLevelView)
        // Falls back to 2 dp when the layout sets no borderWidth; the dimension is truncated to
        // whole pixels.
        borderWidth = ta.getDimension(StyleableIds.UserLevelView_borderWidth, 2.dpToPxFloatInt()).toInt()
        ta.recycle()
    }

    constructor(context: Context) : this(context, null)

    fun showLevel(level: Int, honors: List<CommonHonorMeta>? = null, cp: Boolean? = false) {
        val drawable: Drawable = buildHonorDrawable(
            context,
            1,
            levelIcons,
            level,
            honors,
            cp

        )
        setImageDrawable(drawable)
    }
}
