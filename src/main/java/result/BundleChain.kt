package result

import android.content.Intent

/**
 * Passes an activity result on to the handlers added to it, in the order they were added, until
 * one of them takes it.
 */
class BundleChain {

    private val handlers = ArrayList<(requestCode: Int, resultCode: Int, data: Intent?) -> Boolean>()

    fun add(handler: (requestCode: Int, resultCode: Int, data: Intent?) -> Boolean) {
        handlers.add(handler)
    }

    /**
     * True when a handler took the result.
     */
    fun dispatch(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return handlers.any { it(requestCode, resultCode, data) }
    }
}
