/*
 * Turns ExposureManager callbacks into page and element exposure events, and registers itself as a
 * listener when the object is first initialized. Page exposure stores a step in ExposeStepStore
 * and reports "_pv". Page dis-exposure removes that step and reports "_pd" with the elapsed time.
 * Element exposure stamps a start time in ExposeTimeStore. When a Long minimum exposure time
 * applies, the "_ev" is delayed through an ExposureHandler, and an end that arrives while it is
 * still pending cancels it instead of emitting "_ed". actionSeqMap holds per-page-root action
 * counters keyed by hash code.
 */
package app.report

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import app.exposure.BaseExposureListener
import app.exposure.ExposureManager
import app.spm.ExposureEvent
import app.spm.MainDispatcher
import datareport.DataReportInner
import eventdata.EventDataFactory
import eventdata.ExposeStart
import eventdata.ExposeStep
import eventdata.ExposeStepStore
import eventdata.ExposeTimeStore
import pageview.AutoLogConfig
import tags.ViewTags
import ui.viewtree.ViewTreeUtils
import rl.AppExecutors
import vtree.VTreeNode
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

object ExposureTracker : BaseExposureListener() {
    /**
     * Keys are page-root hash codes, or 0 when no root is found. Values are the last sequence
     * handed out. Exposure endings remove entries by the ending node's hash code.
     */
    private val actionSeqMap = ConcurrentHashMap<Int, Int>()
    /**
     * Created on the first delayed or end post and bound to that thread's Looper; the thread must
     * have one, because myLooper() is asserted non-null.
     */
    private var handler: ExposureHandler? = null

    init {
        ExposureManager.instance.addListener(this)
    }

    /**
     * Message 0 is the delayed "_ev" and message 1 is the end of an element exposure. They race on
     * pendingNodes.
     */
    class ExposureHandler(looper: Looper) : Handler(looper) {
        /**
         * Whichever message handles a node first removes it here, and that decides whether "_ev"
         * or "_ed" is ever sent.
         */
        private val pendingNodes = HashSet<VTreeNode>()

        fun enqueue(node: VTreeNode) {
            pendingNodes.add(node)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Delayed exposure: reported only if it is still pending
                0 -> {
                    val node = msg.obj as? VTreeNode
                    // Example: an element visible for 300 ms with a 500 ms minimum has its end
                    // message remove it first, so this sees false and no "_ev" is reported.
                    if (node != null && pendingNodes.remove(node)) {
                        ExposureTracker.exposeNode(node)
                    }
                }
                // End of exposure: a still pending exposure is just cancelled
                1 -> {
                    val node = msg.obj as? VTreeNode
                    // A failed remove means the delayed "_ev" already fired, so only then is an
                    // "_ed" paired with it.
                    if (node != null && !pendingNodes.remove(node)) {
                        ExposureTracker.endExposure(node)
                    }
                }
            }
        }
    }

    /**
     * Besides answering, this tells AutoLogConfig that a root page became visible, so the check
     * has a side effect.
     */
    private fun isReportablePage(node: VTreeNode?): Boolean {
        if (ViewTreeUtils.isRootPage(node)) {
            AutoLogConfig.instance.onRootPageVisible(node)
            return true
        }
        return false
    }

    /**
     * The view's own listener is notified through a Runnable posted to the main thread, while
     * MainDispatcher is called directly on the current thread.
     */
    private fun dispatchEndEvent(eid: String, node: VTreeNode) {
        AppExecutors.postToMain(object : Runnable {
            override fun run() {
                val listener = ViewTags.getExposureListener(node.view)
                if (listener != null) {
                    listener.onViewHidden(eid, node.oid, node.view)
                }
            }
        })
        MainDispatcher.instance.dispatch(eid, node)
    }

    /**
     * Same split as dispatchEndEvent, but onViewVisible also receives the node's visible
     * rectangle.
     */
    private fun dispatchExposeEvent(eid: String, node: VTreeNode) {
        AppExecutors.postToMain(object : Runnable {
            override fun run() {
                val listener = ViewTags.getExposureListener(node.view)
                if (listener != null) {
                    listener.onViewVisible(eid, node.oid, node.view, node.visibleRect)
                }
            }
        })
        MainDispatcher.instance.dispatch(eid, node)
    }

    private fun endExposure(node: VTreeNode) {
        actionSeqMap.remove(node.hashCode())
        dispatchEndEvent("_ed", node)
        val create = EventDataFactory.instance.create(node, ExposureEvent("_ed"))
        val exposeStart = ExposeTimeStore.instance.get(node.hashCode())
        // Uptime clock, start taken from onElementExposure: a start of 10000 and a current time of
        // 10750 give a _duration of 750. With no stored start, 0 is subtracted.
        create.addParam("_duration", SystemClock.uptimeMillis() - (exposeStart?.startTime ?: 0L))
        RealTimeEventHandler.handleEvent(create)
    }

    private fun exposeNode(node: VTreeNode) {
        dispatchExposeEvent("_ev", node)
        val eventData = EventDataFactory.instance.create(node, ExposureEvent("_ev"))
        RealTimeEventHandler.handleEvent(eventData)
    }

    /**
     * A per-node "view_exposure_min_time" param overrides the configured timeout. Callers delay
     * only if the result is a Long, so any other type, such as an Int param or null, means
     * immediate reporting.
     */
    private fun getExposureMinTime(node: VTreeNode): Any? {
        return node.getParam("view_exposure_min_time")
                ?: DataReportInner.getInstance().getConfiguration().getTimeoutMillis()
    }

    private fun ensureHandler() {
        if (handler == null) {
            val looper = Looper.myLooper()
            handler = ExposureHandler(looper!!)
        }
    }

    private fun postEndMessage(node: VTreeNode) {
        ensureHandler()
        // Sent without delay but queued behind earlier messages, so a due message 0 for the same
        // node is handled first.
        handler?.sendMessage(Message.obtain(handler, 1, node))
    }

    private fun postExposeDelayed(node: VTreeNode, delayMillis: Long) {
        ensureHandler()
        // Enqueued before sending so the node is already pending when message 0 arrives.
        handler?.enqueue(node)
        handler?.sendMessageDelayed(Message.obtain(handler, 0, node), delayMillis)
    }

    override fun onPageDisExposure(node: VTreeNode) {
        // Invalid nodes only drop their stored step; no "_pd" is emitted for them.
        actionSeqMap.remove(node.hashCode())
        if (!AntiFraudLog.isValid(node)) {
            ExposeStepStore.getInstance().remove(node, node.hashCode())
            return
        }
        dispatchEndEvent("_pd", node)
        val create = EventDataFactory.instance.create(node, ExposureEvent("_pd"))
        val remove = ExposeStepStore.getInstance().remove(node, node.hashCode()) as? ExposeStep
        // A missing step clears the whole store, and the duration then subtracts 0.
        if (remove == null) {
            ExposeStepStore.getInstance().clear()
        }
        create.addParam("_duration", SystemClock.uptimeMillis() - (remove?.startTime ?: 0L))
        RealTimeEventHandler.handleEvent(create)
    }

    override fun onElementDisExposure(node: VTreeNode) {
        // Nodes that AntiFraudLog marks invalid or not enabled produce no end event.
        if (!AntiFraudLog.isValid(node) || !AntiFraudLog.isEnabled(node)) {
            ExposeTimeStore.instance.get(node.hashCode())
        } else {
            // Mirrors onElementExposure: when that delayed "_ev" through the handler, the end must
            // go through the handler too, so a pending "_ev" can be cancelled.
            val minTime = getExposureMinTime(node)
            if (minTime is Long) {
                postEndMessage(node)
            } else {
                endExposure(node)
            }
        }
    }

    override fun onElementExposure(node: VTreeNode) {
        if (!AntiFraudLog.isValid(node)) {
            return
        }
        // Stored before the minimum-time wait, so "_ed" counts the wait. Example: shown at 1000
        // with a 500 minimum and ended at 1800 gives "_ev" at 1500 and a _duration of 800.
        ExposeTimeStore.instance.put(node.hashCode(), ExposeStart(SystemClock.uptimeMillis()))
        val minTime = getExposureMinTime(node)
        if (minTime is Long) {
            postExposeDelayed(node, minTime)
        } else {
            exposeNode(node)
        }
    }

    override fun onPageExposure(node: VTreeNode, pgStepTemp: ExposureManager.PageStep) {
        // The step is recorded even for invalid nodes, so onPageDisExposure can later remove it;
        // only reporting is skipped below.
        val enabled = isReportablePage(node)
        if (enabled) {
            val autoLogConfig = AutoLogConfig.instance
            val stepStore = autoLogConfig.getPageIdOf(node)
            val exposeStepStore = ExposeStepStore.getInstance()
            // The shared counter is incremented before storing, so a PageStep at 0 records step 1
            // for this page.
            pgStepTemp.step = pgStepTemp.step + 1
            // Root pages also store the refer for the node's oid and the value from getPageIdOf.
            exposeStepStore.put(node, node.hashCode(), ExposeStep(pgStepTemp.step, SystemClock.uptimeMillis(), autoLogConfig.getReferOf(node.oid), stepStore))
        } else {
            val exposeStepStore = ExposeStepStore.getInstance()
            pgStepTemp.step = pgStepTemp.step + 1
            exposeStepStore.put(node, node.hashCode(), ExposeStep(pgStepTemp.step, SystemClock.uptimeMillis()))
        }
        if (!AntiFraudLog.isValid(node)) {
            return
        }
        dispatchExposeEvent("_pv", node)
        var eventData = EventDataFactory.instance.create(node, ExposureEvent("_pv"))
        // Both consumers get enabled, meaning whether this was a root page.
        AutoLogConfig.instance.onPageView(node.oid, eventData, enabled)
        RealTimeEventHandler.handleExposureEvent(node.oid, eventData, enabled)
    }

    /**
     * Reads without incrementing. A null node gives 0, and rootless nodes all share key 0.
     */
    fun getActionSeq(node: VTreeNode?): Int {
        if (node == null) {
            return 0
        }
        val root = ViewTreeUtils.findPageRoot(node)
        var key = root?.hashCode() ?: 0
        return actionSeqMap[key] ?: 0
    }

    /**
     * Example: the first call for a root returns 1 and the next returns 2. Once its key is
     * removed, counting restarts at 1.
     */
    fun nextActionSeq(node: VTreeNode): Int {
        val root = ViewTreeUtils.findPageRoot(node)
        val map = actionSeqMap
        var key = root?.hashCode() ?: 0
        var seq = (map[key] ?: 0) + 1
        map[key] = seq
        return seq
    }
}
