/*
 * Base fragment that turns off the inherited view logging and, when newBi is true, drives a
 * BIViewLogObserver from its own visibility changes. Unless notDispatchDialog is set, visibility
 * also starts or stops DispatchHub dialog dispatch for the host activity. BI events get getId as
 * mspm and the page id from StatContext as _referer, and setUserVisibleHint pushes visibility into
 * child FragmentBase instances.
 */
package com.netease.appcommon.base

import android.os.Bundle

import app.bi.BiEvent

import app.stats.StatContext

import com.netease.cloudmusic.bilog.BIViewLogObserver
import com.netease.cloudmusic.common.framework2.base.BaseFragment

import fragment.dispatch.DispatchHub

import autotrack.PageLogging

/**
 * 所有fragment继承
 */
open class FragmentBase : BaseFragment(), PageLogging {

    // 是否是二级页面，影响页埋点逻辑
    protected open val isSubPage: Boolean = false

    // 是否忽略弹窗的分发
    protected open val notDispatchDialog: Boolean = false

    // 是否使用新的页埋点逻辑
    protected open val newBi: Boolean = false

    /**
     * Always returns true, and logViewStart and logViewEnd below are empty, so view logging here
     * comes only from biObserver when newBi is set.
     */
    override fun disableViewObserver(): Boolean {
        return true
    }

    override fun logViewEnd() {
        // disable
    }

    override fun logViewStart() {
        // disable
    }

    private val pageName: String by lazy { finalLogName }
    /**
     * Lazy, so parentFragment is read on first use, and the argument is true for a subpage or for
     * any fragment that has a parent.
     */
    protected val biObserver: BIViewLogObserver by lazy {
        BIViewLogObserver(
            isSubPage || parentFragment != null
        )
    }

    open fun getId(start: Boolean): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only with newBi is the observer bound to pageName, with onExtraViewLog filling each of
        // its events.
        if (newBi) {
            biObserver.setPage(pageName) { bi, isEnd ->
                onExtraViewLog(bi, isEnd)
            }
        }
    }

    override fun onExtraViewLog(bi: BiEvent, isEnd: Boolean) {
        super.onExtraViewLog(bi, isEnd)
        val id = getId(!isEnd)
        bi.mspm = id
        bi.putExtra("_referer", StatContext.findPageId(context))
    }

    override fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        super.onVisibilityChanged(visible, frowWhere)
        // Dispatch is skipped when the fragment has no activity.
        if (!notDispatchDialog) {
            activity?.let { a ->
                if (visible) {
                    DispatchHub.startDispatch(a, this@FragmentBase)
                } else {
                    DispatchHub.stopDispatch(a, this@FragmentBase)
                }
            }
        }
        if (newBi) {
            // On becoming visible, the observer resumes and getId(true) is stored in StatContext
            // for this context.
            if (visible) {
                biObserver.onResume()
                val id = getId(true)
                StatContext.setPageId(context, id)
            } else {
                biObserver.onPause()
            }
        }
    }

    /**
     * 将可见性同步给子Fragment
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // runCatching swallows any failure, such as childFragmentManager throwing while the
        // fragment is not attached.
        runCatching {
            val fs = childFragmentManager.fragments
            for (f in fs) {
                (f as? FragmentBase)?.isCustomVisible = isVisibleToUser
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }
}
