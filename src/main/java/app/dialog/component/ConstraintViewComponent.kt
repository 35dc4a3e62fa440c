package app.dialog.component

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

/**
 * 在constraintLayout可以调用
 */
abstract class ConstraintViewComponent<V : View>(context: FragmentActivity?, margin: Margin? =null) : BaseComponent<ConstraintLayout.LayoutParams, V>(context,margin)
