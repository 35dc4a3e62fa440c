/*
 * Adds the gaps around cells of a three-column product grid, picking each cell's side margins from
 * its column and adding a top gap to every row but the first. Each dp value is turned into whole
 * pixels with the device density.
 */
package com.netease.cheers.pay.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util4.appDisplayMetrics

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The adapter position alone decides the column, so this assumes every item takes one span
        // and rows fill from left to right. A detached view gives -1, and -1 % 3 is -1 in Kotlin,
        // so no branch matches and only top is set (to 0).
        val position = parent.getChildAdapterPosition(view)
        // This has to equal the GridLayoutManager span count of 3 used by RechargeActivity, or
        // margins would land on the wrong columns.
        val n = 3

        when (position % n) {
            0 -> {
                // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 5dp
                // is 13.75px, which becomes 14, and 20dp is exactly 55px.
                outRect.left = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, appDisplayMetrics) + 0.5f).toInt()
                outRect.right = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, appDisplayMetrics) + 0.5f).toInt()
            }
            1 -> {
                outRect.left = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, appDisplayMetrics) + 0.5f).toInt()
                outRect.right = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, appDisplayMetrics) + 0.5f).toInt()
            }
            2 -> {
                outRect.left = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, appDisplayMetrics) + 0.5f).toInt()
                outRect.right = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, appDisplayMetrics) + 0.5f).toInt()
            }
        }

        // 非首行上边
        outRect.top = if (position >= n) {
            //  上边距 10dp
            (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, appDisplayMetrics) + 0.5f).toInt()
        } else {
            0
        }
    }
}
