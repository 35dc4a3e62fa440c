/*
 * Groups the voice record presenter and the shared greeting controller as one tab's children.
 */
package chat.input

import ui.binding.ToggleTarget

class FirstTabAdapter(
    factory: ChildComponents
) : BasePresenter<Any?, ToggleTarget<Any?>>() {
    init {
        addChild(factory.topPresenter)
        addChild(factory.controller)
    }
}
