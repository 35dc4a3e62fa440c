/*
 * Declares a factory contract that builds a BaseImagePage for a type string, given the hosting
 * activity and layout.
 */
package app.plugin2

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.concurrent.BaseImagePage

interface PluginCreator {
    fun createPlugin(type: String,
                     activity: FragmentActivity,
                     constraintLayout: ConstraintLayout
    ): BaseImagePage

}
