/*
 * Adds each child view to the wrapped ConstraintLayout as a 63dp-high strip pinned to the parent's
 * top and stretched between its start and end edges.
 */
package com.netease.cheers.message.impl.session.tab

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ui.binding.ViewGroupHost
import app.util4.dpToPxInt

class TopContainerHost(layout: ConstraintLayout) : ViewGroupHost<ConstraintLayout>(layout) {
    override fun addView(child: View) {
        // A MATCH_CONSTRAINT width lets the start and end constraints decide how wide the strip
        // is.
        parent.addView(child, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, 63.dpToPxInt()).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }
}
