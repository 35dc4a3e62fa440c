/*
 * Holds only the chat input presenter attached to the frame container.
 */
package chat.input

import ui.binding.ToggleTarget

class ThirdTabAdapter(
    factory: ChildComponents
) : BasePresenter<Any?, ToggleTarget<Any?>>() {
    init {
        addChild(factory.listHelper)
    }
}
