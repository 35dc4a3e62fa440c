/*
 * Supplies a plain View painted with a solid color and four separately set corner radii, laid out
 * to cover its ConstraintLayout parent. The drawable is built once in init from the color resource
 * and the radii, and createView returns that same view each time. Because of this, assigning color
 * later does not repaint it.
 */
package ui.dialog

import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.util4.dpToPxInt
import app.util4.appDisplayMetrics
import app.dialog.component.ConstraintViewComponent
import res.ColorRes2

class RoundedBackgroundItem(
    context: FragmentActivity,
    private val topLeft: Float = 20f,
    private val topRight: Float = 20f,
    private val bottomLeft: Float = 20f,
    private val bottomRight: Float = 20f,
    private val marginTop: Int = 0,
    @ColorRes private var color: Int = ColorRes2.dialogBackground,
) : ConstraintViewComponent<View>(context) {

    /**
     * Each margin converts 0dp to pixels with +0.5 rounding, so all three start at 0 at any
     * density.
     */
    private var marginStart = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        0f, appDisplayMetrics
    ).plus(0.5f).toInt()

    private var marginEnd = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        0f, appDisplayMetrics
    ).plus(0.5f).toInt()

    private var marginBottom = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        0f, appDisplayMetrics
    ).plus(0.5f).toInt()


    private val contentView: View

    init {
        contentView = View(context).apply {
            background = SolidColor.of(resources.getColor(color)).withCorner(
                CornerRadii.of(
                    topLeft, topRight, bottomLeft, bottomRight
                )
            ).build()
        }
    }

    override fun createView(): View {
        return contentView
    }

    override fun createLayoutParams(): ConstraintLayout.LayoutParams {
        // A width and height of 0, with both edges of each axis constrained to the parent, mean
        // match-constraints. The view therefore stretches over the whole parent, less topMargin at
        // the top.
        return ConstraintLayout.LayoutParams(0, dpToPxInt(0)).apply {
            topMargin = marginTop
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            marginStart = this@RoundedBackgroundItem.marginStart
            marginEnd = this@RoundedBackgroundItem.marginEnd
            bottomMargin = this@RoundedBackgroundItem.marginBottom
        }
    }
}
