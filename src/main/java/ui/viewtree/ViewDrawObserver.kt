/*
 * Watches draws of activity decor views that opt in through the "view_enable_layout_observer" tag,
 * and reports each drawn decor view to ViewDrawHandler on the main thread. addObserver resolves
 * the view's activity. If none is found yet, the object registers itself as an attach listener and
 * retries when the view is attached. Each observed decor view gets one DrawListener, kept in a
 * WeakHashMap shared with removeObserver and DetachListener, so detaching or removing unhooks it.
 * Draw callbacks are merged: at most one message per decor view waits in the main handler at a
 * time.
 */
package ui.viewtree

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import ui.view.ViewTags
import java.util.WeakHashMap

object ViewDrawObserver : View.OnAttachStateChangeListener {
    private val observers: WeakHashMap<View, DrawListener> = WeakHashMap();

    /**
     * The tag check and the map lookup keep a decor view from getting a second DrawListener or
     * DetachListener.
     */
    private fun observeDecorView(decorView: View) {
        if (ViewTags.getTagValue(decorView, "view_enable_layout_observer") != true) {
            return;
        }
        if (this.observers.containsKey(decorView)) {
            return;
        }
        val listener = DrawListener(decorView)
        decorView.viewTreeObserver.addOnDrawListener(listener)
        this.observers[decorView] = listener;
        decorView.addOnAttachStateChangeListener(DetachListener(decorView));
    }

    fun removeObserver(view: View) {
        val activity = ViewTreeUtils.findActivityOfView(view) ?: return;
        val decorView = activity.window?.decorView ?: return;
        // Returns early when this decor view was never observed, so nothing else is unhooked.
        val listener = this.observers.remove(decorView) ?: return;
        decorView.viewTreeObserver.removeOnDrawListener(listener)
        // A fresh DetachListener is passed here. Because it is a data class equal by view, the one
        // added in observeDecorView is removed.
        decorView.removeOnAttachStateChangeListener(DetachListener(decorView));
    }

    fun addObserver(view: View) {
        val activity = ViewTreeUtils.findActivityOfView(view)
        if (activity == null) {
            view.addOnAttachStateChangeListener(this);
            return;
        }
        val decorView = activity.window?.decorView ?: return;
        this.observeDecorView(decorView);
    }

    override fun onViewAttachedToWindow(view: View) {
        val activity = ViewTreeUtils.findActivityOfView(view) ?: return;
        val decorView = activity.window?.decorView ?: return;
        this.observeDecorView(decorView);
    }

    override fun onViewDetachedFromWindow(view: View) {

    }

    class DrawListener(private val view: View) : ViewTreeObserver.OnDrawListener {
        override fun onDraw() {
            // The message "what" is the view's hash code. While such a message is still queued,
            // further draws send nothing, so many draws before the handler runs produce one
            // onViewDrawn.
            if (!handler.hasMessages(view.hashCode())) {
                handler.sendMessage(handler.obtainMessage(view.hashCode(), view));
            }
        }
    }

    private class MainHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            ViewDrawHandler.onViewDrawn(msg.obj as? View)
        }
    }

    data class DetachListener(private val view: View) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        /**
         * Unhooks the draw listener from the observed decor view and drops its map entry, then
         * removes itself from the detached view.
         */
        override fun onViewDetachedFromWindow(v: View) {
            observers.remove(view)?.let { view.viewTreeObserver.removeOnDrawListener(it); };
            v.removeOnAttachStateChangeListener(this);
        }
    }

    private val handler = MainHandler();
}
