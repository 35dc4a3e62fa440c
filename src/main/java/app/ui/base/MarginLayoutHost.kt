package app.ui.base

import android.view.View
import android.view.ViewGroup
import app.dialog.component.BaseComponent
import layout.LayoutHelper

abstract class MarginLayoutHost<T : ViewGroup.MarginLayoutParams?, V : View?> protected constructor() :
    BaseComponent<T, V>(null, null) {
    /**
     * Fixed to null and final, so no subclass can supply a LayoutHelper.
     */
    final override fun getLayoutHelper(): LayoutHelper? = null
}
