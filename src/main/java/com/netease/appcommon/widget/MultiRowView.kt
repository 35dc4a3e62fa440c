/*
 * Shows a tree of TreeNode items as side-by-side columns, each a SingleRowView, where the item
 * picked in one column supplies the list for the next. setData stores the selection and posts
 * rebuildRows, which recreates the columns with equal weight and calls bindRows. bindRows walks
 * down the tree: column i gets the current list and its selected index, then the current list
 * becomes the chosen node's children. A pick in any column reports (column, index, node), records
 * it in selectedView and rebinds every column from the root list. init draws fixed decorations
 * around the columns: a white band, top and bottom fade masks and two divider lines.
 */
package com.netease.appcommon.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.get
import app.dimen.CornerRadii
import app.dimen.SolidColor
import app.util4.DisplayUtils
import app.util4.setBottomMargin
import app.util4.setEndMargin
import app.util4.setStartMargin
import app.util4.setTopMargin
import res.ColorRes

class MultiRowView<T: TreeNode> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var selectedCallback: ((Int, Int, TreeNode) -> Unit)? = null
    private var rootLayout: RelativeLayout? = null
    private var rowContainer: LinearLayout? = null
    /**
     * Live selection per column; getMineSelected returns this same list, so later picks show
     * through the returned value.
     */
    private val selectedView = mutableListOf<Int>()

    init {
        background = SolidColor.of(resources.getColor(ColorRes.panelBackground))
            .withCorner(CornerRadii.only(16f))
            .build()

        rowContainer = LinearLayout(context)
        rootLayout = RelativeLayout(context)

        // White band 48dp tall placed 112dp down; the dividers at 112dp and 160dp (112 + 48) frame
        // it.
        View(context).apply {
            setBackgroundColor(0xFFFFFFFF.toInt())
        }.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(48f)))
            it.setTopMargin(DisplayUtils.dpToPx(112f))
        }
        addView(rootLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rowContainer?.orientation = LinearLayout.HORIZONTAL
        rootLayout?.addView(rowContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rowContainer?.setTopMargin(DisplayUtils.dpToPx(16f))
        rowContainer?.setBottomMargin(DisplayUtils.dpToPx(16f))
        rowContainer?.setStartMargin(DisplayUtils.dpToPx(30f))
        rowContainer?.setEndMargin(DisplayUtils.dpToPx(30f))

        View(context).let {
            val colors = intArrayOf(
                resources.getColor(ColorRes.maskStart),
                resources.getColor(ColorRes.maskEnd)
            )
            val cornerRadius = DisplayUtils.dpToPx(16f).toFloat()
            val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors).apply {
                // Pairs run top-left, top-right, bottom-right, bottom-left, so only the top
                // corners of the upper mask are rounded by 16dp.
                cornerRadii = floatArrayOf(
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0f, 0f, 0f, 0f
                )
            }

            it.background = gradient
            rootLayout?.addView(it, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(104f)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            })
        }

        View(context).apply {
            val colors = intArrayOf(
                resources.getColor(ColorRes.maskStart),
                resources.getColor(ColorRes.maskEnd)
            )

            // Bottom mask mirrors the top one, fading upward, with square corners.
            background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)

            rootLayout?.addView(this, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(104f)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            })
        }

        val edgeColor = resources.getColor(ColorRes.dividerEdge)
        val centerColor = resources.getColor(ColorRes.dividerCenter)
        // Edge-centre-centre-edge stops make each divider fade out toward both sides.
        val colors = intArrayOf(edgeColor, centerColor, centerColor, edgeColor)
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)

        val upperDivider = View(context)
        // One drawable instance is shared by both dividers.
        upperDivider.background = gradient
        val lowerDivider = View(context)
        lowerDivider.background = gradient
        rootLayout?.addView(upperDivider, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        })
        upperDivider.setTopMargin(DisplayUtils.dpToPx(112f))
        rootLayout?.addView(lowerDivider, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
        })
        lowerDivider.setTopMargin(DisplayUtils.dpToPx(160f))
    }

    private fun bindRows(content: List<T>, rowCounts: Int, selectedIndex: List<Int>) {
        var current = content
        for (i in 0 ..< rowCounts) {
            val rv = rowContainer?.get(i) as? SingleRowView<T>
            rv?.setItems(current, selectedIndex[i])
            val idx = selectedIndex[i]
            // An index past the end falls back to 0 for choosing the next level: with 3 items and
            // index 5, the next column gets item 0's children. Missing or non-list children give
            // an empty list, which empties every deeper column.
            val safeIndex = if (current.size - 1 < idx) 0 else idx
            current = current.getOrNull(safeIndex)?.children as? List<T> ?: emptyList()
        }
    }

    private fun rebuildRows(rowCounts: Int, content: List<T>, selectedIndex: List<Int>) {
        rowContainer?.let { it.removeAllViews() }
        for (index in 0 ..< rowCounts) {
            val row = SingleRowView<T>(context)
            rowContainer?.addView(row, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
            row.rowIndex = index
            // Handler order: report the pick, store it, then rebind all columns so deeper columns
            // follow the new choice.
            row.setSelectCallback { idx, item ->
                getSelectedCallback()?.invoke(row.rowIndex, idx, item)
                selectedView[row.rowIndex] = idx
                bindRows(content, rowCounts, selectedView)
            }
        }
        // The first bind uses the caller's list; later rebinds use selectedView.
        bindRows(content, rowCounts, selectedIndex)
    }

    fun setData(rowCounts: Int, content: List<T>, selectedIndex: List<Int>) {
        selectedView.clear()
        selectedView.addAll(selectedIndex)
        // Deferred to the view's message queue, so the columns are rebuilt after the current work;
        // every call posts its own rebuild, and they run in order.
        post {
            rebuildRows(rowCounts, content, selectedIndex)
        }
    }

    fun getMineSelected(): List<Int> = selectedView

    fun setSelectedCallback(callback: ((Int, Int, TreeNode) -> Unit)?) {
        this.selectedCallback = callback
    }

    fun getSelectedCallback() = this.selectedCallback
}
