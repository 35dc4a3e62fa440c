/*
 * Logs page-view start and end events as the bound lifecycle resumes and pauses. Binding stores a
 * page name and an optional mapper, and reads the owner's BIPage annotation into pagePath. Each
 * event passes through the mapper, then through an interceptor that adds the page name, path,
 * start time and sub-page flag before logging.
 */
package com.netease.cloudmusic.bilog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.io.File
import app.bi.BiEvent
import app.bi.putPageInfo
import lg.BIPage

class BIViewLogObserver(private val isSubPage: Boolean = false) : LifecycleObserver {

    private val TAG = "BIViewLogObserver"

    private var pageName = ""
    private var pagePath = ""
    private var startTime: Long = 0
    private var viewMapper: ((BiEvent, isEnd: Boolean) -> Unit)? = null
    private var lifecycleState = Lifecycle.State.INITIALIZED
    private var suppressed = false

    private fun readPageAnnotation(any: Any) {
        if (any.javaClass.isAnnotationPresent(BIPage::class.java)) {
            val biPage = any.javaClass.getAnnotation(BIPage::class.java)
            biPage?.let {
                // An empty host falls back to BiEvent.defaultHost. For example, host "music" with
                // path "album" or "/album" both give "music/album". Without the annotation,
                // pagePath keeps its previous value.
                pagePath = if (it.host.isEmpty()) BiEvent.defaultHost else it.host
                if (it.path.isNotEmpty()) {
                    pagePath += if (it.path.startsWith(File.separator)) {
                        it.path
                    } else {
                        File.separator + it.path
                    }
                }
            }
        }
    }

    /**
     * bi is the event's JSON object, which is mutable.
     */
    @Suppress("UNCHECKED_CAST")
    private fun sendBI(bi: Map<String, Any>, isEnd: Boolean) {
        putPageInfo(bi as MutableMap<String, Any?>, isEnd, isSubPage, pageName, startTime, pagePath)
    }

    fun bindPage(owner: LifecycleOwner?, pageName: String, mapFun: ((BiEvent, isEnd: Boolean) -> Unit)?) {
        bindPageWithLifecycle(owner, pageName, true, mapFun)
    }

    fun bindPageWithLifecycle(
        owner: LifecycleOwner?,
        pageName: String,
        bindLifecycle: Boolean,
        mapFun: ((BiEvent, isEnd: Boolean) -> Unit)?
    ) {
        // A null owner skips both the observer registration and the annotation, but the page name
        // and mapper are still set.
        owner?.let {
            if (bindLifecycle)
                owner.lifecycle.addObserver(this)
            readPageAnnotation(it)
        }
        setPage(pageName, mapFun)
    }

    fun setPage(pageName: String, mapFun: ((BiEvent, isEnd: Boolean) -> Unit)?) {
        this.pageName = pageName
        viewMapper = mapFun
    }

    fun endPageView() {
        val bi = BiEvent.viewEndBI()
        viewMapper?.invoke(bi, true)
        bi.doBILog(interceptor = { sendBI(it, true) })
    }

    fun startPageView() {
        // endPageView reuses this timestamp, which stays 0 if no start has been logged.
        startTime = System.nanoTime()
        val bi = BiEvent.viewStartBI()
        // The mapper runs before doBILog, so its changes to the event are in place when the event
        // is logged.
        viewMapper?.invoke(bi, false)
        bi.doBILog(interceptor = { sendBI(it, false) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        viewMapper = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // lifecycleState suppresses repeats. Starting from INITIALIZED, a resume logs a start and
        // sets RESUMED, a pause logs an end and sets STARTED, and a second pause in a row is
        // skipped.
        if (lifecycleState != Lifecycle.State.STARTED && !suppressed) {
            endPageView()
            lifecycleState = Lifecycle.State.STARTED
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (lifecycleState != Lifecycle.State.RESUMED && !suppressed) {
            startPageView()
            lifecycleState = Lifecycle.State.RESUMED
        }
    }
}
