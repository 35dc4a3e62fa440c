package app.bind

import android.view.View
import app.transition.TransitionListener
import com.netease.cloudmusic.common.nova.autobind.MultiTypeAdapter
import app.event.ItemEvent

open class ListCell<T>(retry: View.OnClickListener? = null) : MultiTypeAdapter<T>(retry), TransitionListener {

    fun setListener(listener: TransitionListener?) {
        this.listener = listener
    }

    /**
     * Forwards cell clicks to the listener from setListener; with no listener the click is
     * dropped.
     */
    override fun onItem(view: View?, event: ItemEvent?) {
        listener?.onItem(view, event)
    }

    private var listener: TransitionListener? = null
}
