package app.dismiss

import ui.binding.ToggleTarget

/**
 * Adds a Long itemId to the ToggleTarget contract.
 */
interface PreloadRequestItem : ToggleTarget<Any> {
    val itemId: Long
}
