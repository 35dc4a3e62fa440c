package app.dialog.component

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity

/**
 * 基于LinearLayout的view构造的Component
 */
abstract class LinearViewComponent<V : View>(context: FragmentActivity,marginTop: Int) :
    BaseComponent<LinearLayout.LayoutParams, V>(context, Margin(marginTop = marginTop))
