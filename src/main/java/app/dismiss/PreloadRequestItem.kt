package app.dismiss

import ui.binding.ToggleTarget

/**
 * Adds a delay in milliseconds to the ToggleTarget contract, read before the dismiss animation.
 */
interface PreloadRequestItem : ToggleTarget<Any> {
    fun delayMillis(): Long
}
