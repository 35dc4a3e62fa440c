package draft

import app.viewmodel4.AppViewModel

/**
 * Whether the chat input's draft tip is still to be shown on this page: once per page, until
 * markRestored.
 */
class DraftViewModel : AppViewModel() {

    private var restored = false

    fun needsRestore(): Boolean = !restored

    fun markRestored() {
        restored = true
    }
}
