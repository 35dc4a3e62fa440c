/*
 * Builds the child list for holder type 2: input type 4 gets the list helper and a new list
 * source, and any other type gets the top bar, controller and a new list source.
 */
package chat.input

import ui.binding.ToggleTarget

class InputTypeAdapter constructor(factory: ChildComponents, type: Int) : BasePresenter<Any?, ToggleTarget<Any?>>() {

    init {
        when (type) {
            4 -> {
                addChild(factory.listHelper)
                addChild(factory.createListSource())
            }
            else -> {
                addChild(factory.topBarPresenter)
                addChild(factory.controller)
                addChild(factory.createListSource())
            }
        }
    }
}
