/*
 * Builds and restyles the custom view for one home tab. createView makes a padded FrameLayout
 * holding a TextView with the tab name and keeps both views. setSelected stores the flag and
 * restyles them, so it can be called before or after createView. If createView runs more than
 * once, only the views from the latest call are restyled.
 */
package home.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util4.appDisplayMetrics
import com.netease.cheers.home.impl.bean.HomeTabItem
import tabres.ColorIds
import tabres.DrawableIds

class TabItemView(private val context: Context, private val tabItem: HomeTabItem) {

    private var container: FrameLayout? = null
    private var label: TextView? = null
    private var selected: Boolean = false

    /**
     * Full height, together with the label's BOTTOM gravity, puts the text at the lower edge of
     * the padded area.
     */
    private fun labelParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Selected tabs get the selected background and opaque #2D2D2D bold text. Others get the same
     * colour at alpha 0x99 (about 60%) in normal weight. The ?. calls skip views that createView
     * has not built yet.
     */
    private fun updateStyle() {
        val labelView = label
        labelView?.text = tabItem.name
        if (selected) {
            container?.setBackgroundResource(DrawableIds.selected)
            labelView?.setTextColor(Color.parseColor("#2D2D2D"))
            labelView?.setTypeface(null, Typeface.BOLD)
        } else {
            container?.setBackgroundResource(DrawableIds.unselected)
            labelView?.setTextColor(Color.parseColor("#992D2D2D"))
            labelView?.setTypeface(null, Typeface.NORMAL)
        }
    }

    fun createView(): View {
        val root = FrameLayout(context)
        root.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // dp to px, rounded to the nearest pixel
        val h = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, appDisplayMetrics) + 0.5f).toInt()
        // At density 1.75, for example, 10dp gives 17.5 + 0.5 → 18px and 8dp gives 14 + 0.5 →
        // 14px, since toInt truncates.
        val v = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, appDisplayMetrics) + 0.5f).toInt()
        root.setPadding(h, v, h, v)
        container = root

        val labelView = TextView(context)
        labelView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        labelView.includeFontPadding = false
        labelView.setTextColor(ContextCompat.getColor(labelView.context, ColorIds.tabText))
        root.addView(labelView, labelParams())
        label = labelView

        // Applies the stored selection, so a tab selected before its view existed shows correctly;
        // this also replaces the text colour set above.
        updateStyle()
        return root
    }

    fun getTabItem(): HomeTabItem = tabItem

    fun setSelected(select: Boolean) {
        selected = select
        updateStyle()
    }
}
