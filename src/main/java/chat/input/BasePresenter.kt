/*
 * Implements the composite plugin's info and show callbacks as no-ops that subclasses can
 * override.
 */
package chat.input

import ui.binding.CompositePlugin
import ui.binding.ToggleTarget

open class BasePresenter<META, CHILD : ToggleTarget<META>> :
    CompositePlugin<META, CHILD>() {
    override fun onInfo(info: META, eventPlugin: Boolean) = Unit

    override fun onShow() = Unit
}
