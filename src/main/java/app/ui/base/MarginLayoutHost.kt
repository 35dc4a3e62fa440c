/*
 * Abstract base for components with margin layout params; it passes null as BaseComponent's second
 * argument and reports no LayoutHelper.
 */
package app.ui.base

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.dialog.component.BaseComponent
import layout.LayoutHelper

abstract class MarginLayoutHost<T : ViewGroup.MarginLayoutParams, V : View> protected constructor(context: FragmentActivity) :
    BaseComponent<T, V>(context, null) {
    fun getLayoutHelper(): LayoutHelper? = null
}
