/*
 * Adds spacing around the cells of a three-column grid. The column comes from the adapter position
 * modulo 3. Outer cells get 20dp on their screen-edge side and 5dp toward their neighbours, and
 * every row after the first gets 10dp above it. Each dp value is converted to pixels with the app
 * display metrics and rounded by adding 0.5 before truncating.
 */
package com.netease.cheers.pay.dialog

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util4.appDisplayMetrics

class GridSpacingDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Kotlin's % keeps the sign, so a view with no adapter position (-1) matches no branch and
        // keeps the left and right it was given. For example, position 4 gives 4 % 3 = 1, a middle
        // cell with 5dp on each side.
        when (position % 3) {
            0 -> {
                // At a density of 2.0, 20dp becomes 40 + 0.5, which truncates to 40 px.
                outRect.left =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
                outRect.right =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
            }

            1 -> {
                outRect.left =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
                outRect.right =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
            }

            2 -> {
                outRect.left =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
                outRect.right =
                    (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        appDisplayMetrics
                    ) + 0.5f).toInt()
            }
        }
        // Positions 0 to 2 form the first row and get no top gap, so the space between rows comes
        // only from this top offset.
        if (position >= 3) {
            outRect.top =
                (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    appDisplayMetrics
                ) + 0.5f).toInt()
        } else {
            outRect.top = 0
        }
    }

}
