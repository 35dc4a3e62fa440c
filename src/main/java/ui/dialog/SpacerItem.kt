/*
 * Provides an empty View for a ConstraintLayout host. It is pinned to the parent's top, start and
 * end with the stored size and margins, and also to the bottom only when alignBottom is set.
 */
package ui.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.dialog.component.ConstraintViewComponent

/**
 * Takes only the activity its plain view is made in; every size and margin starts at 0 and
 * alignBottom starts false.
 */
class SpacerItem(
    context: FragmentActivity
) : ConstraintViewComponent<View>(context, null) {

    private var width: Int = 0
    private var height: Int = 0
    private var alignBottom: Boolean = false

    private var marginStart: Int = 0
    private var marginEnd: Int = 0
    private var marginTop: Int = 0

    private val contentView: View = View(context)

    override fun createView(): View {
        return contentView
    }

    override fun createLayoutParams(): ConstraintLayout.LayoutParams {
        // Params are rebuilt from the fields on each call, so they reflect the values at that
        // moment. With width 0 and both horizontal edges constrained, the width is
        // match-constraints and spans the parent between the start and end margins.
        return ConstraintLayout.LayoutParams(width, height).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (alignBottom) {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            topMargin = this@SpacerItem.marginTop
            marginStart = this@SpacerItem.marginStart
            marginEnd = this@SpacerItem.marginEnd
        }
    }

}
