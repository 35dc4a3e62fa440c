package app.viewmodel3

import app.viewmodel4.AppViewModel

/**
 * A view model a page builds through createViewModel; messages the page passes on arrive in
 * onMessage, which ignores them unless overridden.
 */
open class LiveDataViewModel : AppViewModel() {

    open fun onMessage(message: Any?) {
    }
}
