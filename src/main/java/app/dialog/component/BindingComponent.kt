/*
 * Turns a ViewBinding into a component view: createView is final and returns the binding's root,
 * so subclasses supply only getBinding.
 */
package app.dialog.component

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * 用于自构造复杂UI布局(若使用binding)
 */
abstract class BindingComponent<T : ViewGroup.MarginLayoutParams, B : ViewBinding>(
    context: FragmentActivity,
     margin: Margin?
) : BaseComponent<T, View>(context, margin) {

    final override fun createView(): View {
        return getBinding().root
    }

    abstract fun getBinding(): B
}
