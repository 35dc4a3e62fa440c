/*
 * An activity base that reports page views: each resume logs a "view" start event and each pause
 * logs an end event carrying the seconds elapsed since that start. Both events carry the page
 * name, then any non-empty client IPs from the BI logger, then the subclass's extra args. onCreate
 * also binds a BI view observer that asks fillBiLog for parameters, and registers the activity
 * with the tracker under its route path. The stopped, stateSaved and destroyed flags track
 * lifecycle position for subclasses and for isFinishing.
 */
package com.netease.cloudmusic.common.framework2.base

import android.os.Bundle
import app.ServiceFacade
import app.bi.BiEvent
import com.netease.cloudmusic.bilog.BIViewLogObserver
import com.netease.cloudmusic.common.framework2.utils.routePathOf
import app.datareport.DynamicParamsProvider
import network2.SharedStringHolder
import statistic.StatisticService
import app.track.TrackerDelegate
import app.transition.Switchable
import transition.ViewTransitionHelper

/**
 * 报一般页面bi的base
 */
abstract class BiPageActivity : AbstractBaseComponent(), Switchable, DynamicParamsProvider {

    /**
     * True from onStop until the next onStart; it is set before the super call so code running
     * inside super already sees the new value.
     */
    @JvmField
    protected var stopped = false

    /**
     * True after onSaveInstanceState until the next onResume.
     */
    @JvmField
    protected var stateSaved = false

    /**
     * Lets isFinishing report true once onDestroy has begun, even when the superclass does not.
     */
    private var destroyed = false

    /**
     * The System.nanoTime of the last reportPageStart; buildEndArgs measures from it, so an end
     * event relies on an earlier start.
     */
    private var startTime: Long = 0

    private val observerLazy = lazy { BIViewLogObserver() }
    protected val biViewLogObserver get() = observerLazy.value

    /**
     * With false, setContentView skips the view transition; a subclass must override this to get
     * it.
     */
    override fun isEnabled(): Boolean = false

    override val pageForLog: String get() = pageName

    override fun getViewDynamicParams(): Map<String, Any?> = dynamicParams

    override fun isFinishing(): Boolean {
        return super.isFinishing() || destroyed
    }

    protected open val customPageName: String? get() = null

    /**
     * Returns a new empty map on every call; getViewDynamicParams hands it out unchanged.
     */
    protected open val dynamicParams: Map<String, Any> get() = mutableMapOf()

    /**
     * The id in both events and the page bound in onCreate; with no custom name, a subclass named
     * PlayerActivity reports "PlayerActivity".
     */
    open val pageName: String
        get() = customPageName ?: defaultPageName

    override val isPageStatEnabled: Boolean get() = false

    protected open val defaultPageName: String
        get() = javaClass.simpleName

    fun routePath() = routePathOf()

    protected open fun getExtraArgs(): Array<Any?>? = null

    private fun buildStartArgs(): Array<Any?> {
        return arrayOf<Any?>(
            "id",
            pageName,
            "type",
            "start"
        ).appendClientIp().appendExtraArgs()
    }

    private fun buildEndArgs(): Array<Any?> {
        return arrayOf<Any?>(
            "id",
            pageName,
            "type",
            "end",
            "time",
            (System.nanoTime() - startTime) / 1_000_000_000 // s
        ).appendClientIp().appendExtraArgs()
    }

    /**
     * Inside let, size is the receiver's size: four base args plus two extras become six slots,
     * copyOf fills the new slots with null, and copyInto writes the extras at indexes 4 and 5.
     */
    private fun Array<Any?>.appendExtraArgs() = getExtraArgs()?.takeIf { it.isNotEmpty() }?.let {
        copyOf(size + it.size).also { result ->
            it.copyInto(result, size)
        }
    } ?: this

    /**
     * Without a BI logger the array is returned as is; otherwise each IP is appended as a
     * key-value pair, v4 before v6, and only when its value is non-empty.
     */
    private fun Array<Any?>.appendClientIp() = BiEvent.factory.biLogger?.let { biLogger ->
        val extras = biLogger.extras

        var result = this

        extras["v4clientip"]?.takeIf { it.isNotEmpty() }?.let {
            result = arrayOf(*result, "v4clientip", it)
        }
        extras["v6clientip"]?.takeIf { it.isNotEmpty() }?.let {
            result = arrayOf(*result, "v6clientip", it)
        }
        result
    } ?: this

    protected open fun reportPageStart() {
        startTime = System.nanoTime()
        (ServiceFacade.getLegacyService("statistic") as? StatisticService)?.log("view", *buildStartArgs())
        // Uses the class simple name, not pageName, so a custom page name does not change this
        // value.
        SharedStringHolder.value = javaClass.simpleName
    }

    protected open fun reportPageEnd() {
        (ServiceFacade.getLegacyService("statistic") as? StatisticService)?.log("view", *buildEndArgs())
    }

    /**
     * The default ignores isEnd and gives the BI event the same extra args as the view events.
     */
    protected open fun fillBiLog(bi: BiEvent, isEnd: Boolean) {
        bi.setParams(getExtraArgs())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pageName is read here, just after super.onCreate, so anything customPageName depends on
        // must already be set.
        biViewLogObserver.bindPage(this, pageName) { bi, isEnd ->
            fillBiLog(bi, isEnd)
        }
        routePath()?.let {
            TrackerDelegate.getInstance().setKey(this, it).setEvent(this, this)
        }
    }

    override fun onDestroy() {
        // Set before super so isFinishing is already true during the superclass's teardown.
        destroyed = true
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        reportPageEnd()
    }

    override fun onResume() {
        super.onResume()
        reportPageStart()
        stateSaved = false
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        stateSaved = true
    }

    override fun onStart() {
        stopped = false
        super.onStart()
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        if(isEnabled()){
            ViewTransitionHelper().applyTo(findViewById(android.R.id.content))
        }
    }
}
