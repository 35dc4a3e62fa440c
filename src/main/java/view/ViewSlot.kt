/*
 * Holds one optional View; notifyListener calls onViewReady only when a listener and a view are
 * both present, and reset clears the view.
 */
package view

import android.view.View

class ViewSlot: Bindable2 {

    private var view: View? = null

    override fun getTypeId(): Int = 8

    override fun notifyListener(listener: ViewListener?) {
        listener?.let {
            view?.let { v -> it.onViewReady(v) }
        }
    }

    fun setView(view: View) {
        this.view = view
    }

    override fun reset() {
        view = null
    }

}
