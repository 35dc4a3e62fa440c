/*
 * Multi-type adapter that forwards item and transition events to one optional TransitionListener
 * set through setListener. With no listener set, events are dropped and isRunning reports false.
 */
package app.bind

import android.view.View
import app.transition.TransitionListener
import com.netease.cloudmusic.common.nova.autobind.MultiTypeAdapter
import app.event.ItemEvent

open class ListCell<T : Any>(retry: View.OnClickListener? = null) : MultiTypeAdapter<T>(retry), TransitionListener {

    fun setListener(listener: TransitionListener?) {
        this.listener = listener
    }

    override fun onItem(view: View?, event: ItemEvent?) {
        listener?.onItem(view, event)
    }

    override fun onTransition(itemView: View?, evt: ItemEvent?) {
        listener?.onTransition(itemView, evt)
    }

    override fun isRunning(): Boolean = listener?.isRunning == true

    /**
     * Each setListener call replaces this, and passing null stops forwarding.
     */
    private var listener: TransitionListener? = null
}
