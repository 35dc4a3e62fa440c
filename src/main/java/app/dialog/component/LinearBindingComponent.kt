package app.dialog.component

import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * 基于LinearLayout的view构造的Component
 */
abstract class LinearBindingComponent<B : ViewBinding>(context: FragmentActivity,marginTop: Int) :
    BindingComponent<LinearLayout.LayoutParams, B>(context, Margin(marginTop = marginTop))
