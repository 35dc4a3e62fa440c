/*
 * Hands each TreeInfo to every listener in its list, in insertion order, on the calling thread.
 */
package app.style.tree

object StyleDispatcher {
    private val listeners = ArrayList<StyleListener>()

    fun dispatch(info: TreeInfo) {
        listeners.forEach { listener ->
            listener.onStyleChanged(info)
        }
    }
}
