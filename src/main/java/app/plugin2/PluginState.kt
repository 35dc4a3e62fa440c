/*
 * View model holding an index, starting at 1, settable through setIndex.
 */
package app.plugin2

import app.viewmodel4.AppViewModel

class PluginState : AppViewModel() {
    private var index = 1
    fun setIndex(index: Int) {
        this.index = index
    }

}
