/*
 * Groups the chat input controller with the greeting controller instance the first tab also uses.
 */
package chat.input

import ui.binding.ToggleTarget

class SecondTabAdapter(
    factory: ChildComponents
) : BasePresenter<Any?, ToggleTarget<Any?>>() {
    init {
        addChild(factory.topBarPresenter)
        addChild(factory.controller)
    }
}
