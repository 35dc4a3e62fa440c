/*
 * Declares a contract that maps a type string, layout, activity and optional Intent to a
 * ToggleTarget, or null.
 */
package app.plugin2

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import ui.binding.ToggleTarget

interface PluginFactoryProvider {
    fun createPluginFactory(
        type: String,
        layout: ConstraintLayout,
        activity: FragmentActivity,
        intent: Intent?): ToggleTarget<*>?

}
