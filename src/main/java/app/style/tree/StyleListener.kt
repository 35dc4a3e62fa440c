/*
 * Callback that receives each TreeInfo passed to StyleDispatcher.dispatch.
 */
package app.style.tree

interface StyleListener {
    fun onStyleChanged(info: TreeInfo)
}
