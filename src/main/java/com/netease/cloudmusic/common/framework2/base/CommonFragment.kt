/*
 * Tracks whether a fragment is really shown to the user by ANDing four things: parent visibility,
 * resumed state, the user hint or hidden flag, and isCustomVisible. Lifecycle callbacks and
 * setters all funnel into checkVisibility, which updates isFragmentVisible and calls
 * onVisibilityChanged only when the result flips. A CommonFragment attaching under the same parent
 * host hides visible siblings and their CommonFragment children, and keeps weak links to them. On
 * detach it asks the sibling it hid to show again. Visibility flips drive start and end view logs,
 * the BI observer made in onCreate and, for Switchable hosts, a ViewVisibilityManager that follows
 * the view tree.
 */
package com.netease.cloudmusic.common.framework2.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.netease.cloudmusic.bilog.BIViewLogObserver
import com.netease.cloudmusic.common.framework2.utils.routePathOf
import app.track.TrackerDelegate
import app.bi.BiEvent
import app.datareport.DynamicParamsProvider
import logging.Logger2
import app.ServiceFacade
import autotrack.PageLogging
import app.util4.AppUtils
import app.transition.Switchable
import app.transition.ViewVisibilityManager
import statistic.StatisticService
import java.lang.ref.WeakReference

/**
 * Fragment 基类
 */
open class CommonFragment: Fragment(), PageLogging, DynamicParamsProvider {

    /**
     * These codes tell checkVisibility which event triggered it; they decide how the hint term is
     * computed and whether attach or detach bookkeeping runs.
     */
    companion object {
        const val TAG = "CommonFragment"

        const val FROM_USER_HINT = 0
        const val FROM_ACTIVITY_RESUME_PAUSE = 1
        const val FROM_BE_DETACHED = 2
        const val FROM_BE_ATTACHED = 3
        const val FROM_HIDDEN = 4
    }

    /**
     * Holds the parent fragment or, failing that, the activity; it is set in onAttach only while
     * isCustomVisible is true and cleared in onDetach. Fragments with equal hosts are treated as
     * siblings, and a null host makes checkVisibility compute invisible.
     */
    private var mParentHost: Any? = null

    /**
     * Last computed visibility; checkVisibility compares expected against it to skip work, and
     * rewrites it on each real change.
     */
    var isFragmentVisible: Boolean = false

    /**
     * ANDed into the visibility result, so setting false forces the fragment hidden; each set
     * re-runs the check as FROM_USER_HINT.
     */
    var isCustomVisible: Boolean = true
        set(value) {
            field = value
            checkVisibility(value, FROM_USER_HINT, null)
        }

    var fragmentHelper: ViewVisibilityManager? = null

    /**
     * Newly added children get the listener too, so nested groups added later are tracked, and
     * each add or remove is mirrored into fragmentHelper.
     */
    private val viewHierarchyChangeListener = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View) {
            registerViewHierarchyChangeListener(child)
            fragmentHelper?.attach(child)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            fragmentHelper?.detach(child)
        }

    }

    /**
     * Written by onFragmentResumedChanged before each check; it is one visibility term and also
     * stands in for parent visibility when the host is an activity.
     */
    @JvmField
    protected var resumed = false

    @JvmField
    protected var stopped: Boolean = false

    /**
     * Set from System.nanoTime when a view start is logged; end logs measure elapsed time from it.
     */
    @JvmField
    protected var fragmentStartTime: Long = 0

    private var biViewObserver: BIViewLogObserver? = null

    val objectId: String?
        get() = providerOid()

    override val pageForLog: String
        get() = finalLogName

    override val isPageStatEnabled: Boolean
        get() = false

    open fun providerOid(): String? {
        return routePathOf()
    }

    /**
     * With a non-null objectId, the fragment view is registered with the tracker under that key
     * and with this fragment as the event source.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        objectId?.let {
            TrackerDelegate.getInstance().setKey(view, it).setEvent(view, this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A fragment attached while isCustomVisible is false keeps a null host, so it skips
        // sibling handling and computes as invisible until re-attached.
        if (isCustomVisible) {
            mParentHost = parentFragment
            if (mParentHost == null) {
                mParentHost = activity
            }

            // Fragments marked as part of the activity never hide their siblings.
            if (isFragmentPartInActivity()) {
                if (AppUtils.isDebuggable()) {
                    viewLog("Fragment is FragmentPartInActivity onAttach:${this@CommonFragment.javaClass.simpleName}")
                }
                return
            }

            // Walks the activity's top-level fragments; the host comparison below is what narrows
            // this to true siblings.
            activity?.supportFragmentManager?.fragments?.forEach {
                val f = it as? CommonFragment
                if (f != null && !f.ignoreCheckVisibilityWhenFragmentBeAttached() && mParentHost != null && mParentHost == f.mParentHost) {
                    // A non-null result means this sibling really switched to hidden; only then is
                    // it remembered, so with several matches the last one that switched is kept.
                    val curFragment = f.checkVisibility(false, FROM_BE_ATTACHED, this)
                    if (curFragment != null && curFragment.isAdded) {
                        attachedByMeFragment = WeakReference(curFragment)
                        getAttachedByMeFragment()?.let { curFragment ->
                            curFragment.childFragmentManager.fragments.forEach { cf ->
                                (cf as? CommonFragment)?.let { childF ->
                                    if (AppUtils.isDebuggable()) {
                                        viewLog("Fragment FROM_BE_ATTACHED,\n curFragment  : ${curFragment.javaClass.simpleName},\n childFragment  : ${cf.javaClass.simpleName},\n ParentFragment  : ${f.javaClass.simpleName},\n mAttachedByMeFragment :${curFragment.javaClass.simpleName}")
                                    }
                                    // Children of the hidden sibling are hidden as well, with this
                                    // fragment recorded as the one covering them.
                                    childF.checkVisibility(false, FROM_BE_ATTACHED, this)
                                }
                            }
                        }
                    }
                } else {
                    if (AppUtils.isDebuggable()) {
                        viewLog("Fragment is ignoreCheckVisibilityWhenFragmentBeAttached: ${f?.javaClass?.simpleName ?: " null"}")
                    }
                }
            }
        }
    }

    /**
     * Weak link to the sibling this fragment hid on attach, read back in onDetach to restore it.
     */
    private var attachedByMeFragment: WeakReference<Fragment>? = null

    /**
     * The sibling whose attach hid this fragment, held weakly like attachedByMeFragment.
     */
    private var attachedOnMeFragment: WeakReference<Fragment>? = null

    private fun getAttachedByMeFragment(): Fragment? {
        return attachedByMeFragment?.get()
    }

    /**
     * By default, fragments that are part of the activity are not hidden by a sibling's attach.
     */
    protected open fun ignoreCheckVisibilityWhenFragmentBeAttached(): Boolean {
        return isFragmentPartInActivity()
    }

    /**
     * Appends "v4clientip" and "v6clientip" key-value pairs when the BI logger holds non-empty
     * values; for example, a 6-item array with both values present grows to 10. With no logger the
     * array comes back unchanged.
     */
    private fun appendClientIP(raw: Array<Any?>): Array<Any?> {
        var result = raw
        val biEvent = BiEvent.factory.biLogger
        if (biEvent != null) {
            val extras = biEvent.extras
            val v4clientip = extras["v4clientip"]
            val v6clientip = extras["v6clientip"]
            if (!v4clientip.isNullOrEmpty()) {
                result = arrayOf(*result, "v4clientip", v4clientip)
            }

            if (!v6clientip.isNullOrEmpty()) {
                result = arrayOf(*result, "v6clientip", v6clientip)
            }
        }

        return result
    }

    private fun viewLog(s: String) {
        Logger2.tag("CommonFragment").log(s)
    }

    /**
     * Restores only the sibling this fragment hid, and only while it shares the host and its
     * activity is not finishing; the loop stops at the first match.
     */
    override fun onDetach() {
        super.onDetach()
        val host = activity
        if (host != null) {
            for (fragment in host.supportFragmentManager.fragments) {
                val f = fragment as? CommonFragment ?: continue
                if ((f as Any) != host &&
                        !f.isActivityInvalid() &&
                        f == getAttachedByMeFragment() &&
                        mParentHost != null && mParentHost == f.mParentHost) {
                    if (AppUtils.isDebuggable()) {
                        viewLog("Fragment is FragmentPartInActivity onDetach: ${f.javaClass.simpleName}\nmParentHost:$mParentHost\n f.mParentHost$mParentHost")
                    }
                    // FROM_BE_DETACHED clears the sibling's cover link first, so it turns visible
                    // only if its other terms also hold.
                    f.checkVisibility(true, FROM_BE_DETACHED, this)
                    f.childFragmentManager.fragments.forEach { cf ->
                        (cf as? CommonFragment)?.let { childF ->
                            if (AppUtils.isDebuggable()) {
                                viewLog("Fragment is childFragment FROM_BE_DETACHED : ${cf.javaClass.simpleName}")
                            }
                            childF.checkVisibility(true, FROM_BE_DETACHED, this)
                        }
                    }
                    break
                }
            }
        }
        // Cleared after the loop because the sibling match above compares against it.
        mParentHost = null
    }

    /**
     * FROM_HIDDEN makes the hint term read !isHidden instead of userVisibleHint.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        checkVisibility(!hidden, FROM_HIDDEN, null)
    }

    private fun fragmentResumeOrPauseLog(fragmentResumeOrPause: Boolean): String {
        return if (fragmentResumeOrPause) {
            "Resume"
        } else {
            "Pause"
        }
    }

    /**
     * resumed is set before the check because the check reads it as a visibility term.
     */
    protected open fun onFragmentResumedChanged(resume: Boolean) {
        resumed = resume
        checkVisibility(resume, FROM_ACTIVITY_RESUME_PAUSE, null)
    }


    fun addedAndNotFinishing(): Boolean {
        val host = activity
        return host != null && !host.isFinishing && isAdded
    }

    protected open fun isActivityInvalid(): Boolean {
        val host = activity
        return host == null || host.isFinishing
    }

    /**
     * True when there is no activity, the activity is finishing, or the fragment is not added.
     */
    open fun isFragmentInvalid(): Boolean {
        return isActivityInvalid() || !isAdded
    }

    protected open fun isFragmentPartInActivity(): Boolean {
        return false
    }

    protected open fun isFragmentStopped(): Boolean {
        return stopped
    }

    private fun getLogFromWhere(fromWhere: Int): String {
        return when (fromWhere) {
            FROM_USER_HINT -> {
                "FROM_USER_HINT"
            }
            FROM_ACTIVITY_RESUME_PAUSE -> {
                "FROM_ACTIVITY_RESUME_PAUSE"
            }
            FROM_BE_DETACHED -> {
                "FROM_BE_DETACHED"
            }
            FROM_BE_ATTACHED -> {
                "FROM_BE_ATTACHED"
            }
            FROM_HIDDEN -> {
                "FROM_HIDDEN"
            }
            else -> {
                "default"
            }
        }
    }


    /**
     * 检查该fragment是否是可见状态.
     *
     * @return 返回空表示该fragment没有切换过可见状态, 或者不需要执行切换逻辑, 不为空的话表示控制
     * 该fragment执行了切换可见状态的fragment
     */
    fun checkVisibility(expected: Boolean, fromWhere: Int, triggerFragment: Fragment?): Fragment? {
        // expected only gates the work: when it already equals the stored state nothing runs, and
        // otherwise the result is still computed from the real terms, so expected true may end up
        // false.
        if (expected == isFragmentVisible) {
            return null
        } else if (fromWhere == FROM_BE_ATTACHED && triggerFragment != null) {

            val cacheTag = this.tag
            val triggerFragmentTag = triggerFragment.tag

            // Page fragments that a ViewPager2 adapter tags with an "f" prefix do not hide one
            // another when a neighbouring page attaches.
            if (!cacheTag.isNullOrEmpty()
                    && cacheTag.startsWith("f")
                    && !triggerFragmentTag.isNullOrEmpty()
                    && triggerFragmentTag.startsWith("f")
                    && isThisFragmentInViewPage2(view)) {
                if (AppUtils.isDebuggable()) {
                    viewLog("""
                        |
                        |, this tag:$cacheTag
                        |, triggerFragmentTag: $triggerFragmentTag
                        |, getView: ${view}""".trimMargin())
                }
                return null
            }
        }

        // An attach records the triggering fragment weakly as covering this one; a detach clears
        // that record.
        if (fromWhere == FROM_BE_ATTACHED && triggerFragment != null) {
            attachedOnMeFragment = WeakReference(triggerFragment)
        } else if (fromWhere == FROM_BE_DETACHED) {
            attachedOnMeFragment = null
        }
        // A covering fragment counts only while it is still added.
        val attachOnMe = attachedOnMeFragment?.get()?.takeIf { it.isAdded }

        if (AppUtils.isDebuggable()) {
            viewLog("""
                |
                |mAttachOnMeFragment: ${if (attachOnMe != null) this.javaClass.simpleName else "null"}
                | ,this :${this.javaClass.simpleName}
                |, fromWhere: ${getLogFromWhere(fromWhere)}""".trimMargin())
        }

        // On resume, a fragment still covered by an added sibling stays hidden, and nothing is
        // recomputed.
        if (expected && fromWhere == FROM_ACTIVITY_RESUME_PAUSE && attachOnMe != null) {
            if (AppUtils.isDebuggable()) {
                viewLog("""
                    |
                    |, Fragment: ${this.javaClass.simpleName}
                    |, no need check expected:${expected}
                    |, fromWhere: ${getLogFromWhere(fromWhere)}
                    |, triggerFragment: ${triggerFragment}
                    |, mAttachByMeFragment: ${getAttachedByMeFragment()}
                    |, mAttachOnMeFragment: $attachOnMe
                """.trimMargin())
            }
            return null
        } else {
            // An attach always forces the hint term false, which is how a newly attached sibling
            // hides this one.
            var hintVisible = if (fromWhere == FROM_BE_ATTACHED) {
                false
            } else if (fromWhere == FROM_HIDDEN) {
                !isHidden
            } else {
                userVisibleHint
            }

            // No host gives false, a CommonFragment parent gives its own stored visibility, and an
            // activity host falls back to this fragment's resumed flag.
            var parentFragmentVisible = if (mParentHost == null) {
                false
            } else if (mParentHost is CommonFragment) {
                (mParentHost as CommonFragment).isFragmentVisible
            } else {
                resumed
            }

            // Example: parent visible, resumed and hinted, but with isCustomVisible false, the
            // result is false.
            val visible = parentFragmentVisible && resumed && hintVisible && isCustomVisible

            if (AppUtils.isDebuggable()) {
                viewLog("""
                    |
                    |,
                    |Fragment: ${this.javaClass.simpleName}
                    |, expected:${expected}
                    |, fromWhere: ${getLogFromWhere(fromWhere)}
                    |, parentVisible: $parentFragmentVisible
                    |, triggerFragment: ${triggerFragment}
                    |, attachOnMe: $attachOnMe
                    |, attachByMe: ${getAttachedByMeFragment()}
                    |, mParentHost: $mParentHost
                    |, fragmentResumeOrPause: ${fragmentResumeOrPauseLog(resumed)}
                    |, visible: $visible
                """.trimMargin())
            }

            // Only a real change fires the callback and returns this; onAttach relies on the
            // non-null return to learn which sibling it hid.
            if (visible != isFragmentVisible) {
                isFragmentVisible = visible
                onVisibilityChanged(visible, fromWhere)
                return this
            }
            return null
        }
    }

    /**
     * Walks up the view parents and matches ViewPager2 by class name, not by type.
     */
    private fun isThisFragmentInViewPage2(v: View?): Boolean {

        if (v == null) {
            return false
        }

        if (v.javaClass.name.contains("androidx.viewpager2.widget.ViewPager2")) {
            if (AppUtils.isDebuggable()) {
                viewLog("This Fragment: ${this.javaClass.simpleName} In ViewPage2")
            }
            return true
        }

        if (v.parent is View) {
            return isThisFragmentInViewPage2(v.parent as View)
        }

        return false
    }

    /**
     * Sends the new state to fragmentHelper and the BI observer, then writes a start or end view
     * log; overrides must call super.
     */
    @CallSuper
    open fun onVisibilityChanged(visible: Boolean, frowWhere: Int) {
        fragmentHelper?.setShown(visible)

        if (AppUtils.isDebuggable()) {
            viewLog("""
                |
                |,
                |Fragment: ${this.javaClass.simpleName}
                |, onVisibilityChanged:$visible""".trimMargin())
        }

        if (visible) {
            getBIViewObserver()?.onResume()
            logViewStart()
        } else {
            getBIViewObserver()?.onPause()
            logViewEnd()
        }

    }

    open val customLogName: String?
        get() = null

    protected open val logName: String
        get() = this.javaClass.simpleName

    /**
     * customLogName wins when non-null; otherwise the class simple name is used.
     */
    val finalLogName: String
        get() = customLogName ?: logName

    /**
     * The start time is recorded before logging so the end log's duration counts from here.
     */
    protected open fun logViewStart() {
        fragmentStartTime = System.nanoTime()
        ServiceFacade.getLegacyService("statistic")?.let {
            if (it is StatisticService) {
                it.log("view", *fragmentStartLogs)
            }
        }
    }

    /**
     * Returned from getViewDynamicParams; the default is a fresh empty map.
     */
    protected open val dataReportParams: Map<String, Any?>
        get() = mutableMapOf()

    open fun getFragmentAutoAppendLogs(bi: BiEvent) {

    }

    /**
     * The time value is elapsed nanoseconds divided by 1000000000 in integer math, so 2.7 seconds
     * logs as 2.
     */
    protected val fragmentEndLogs: Array<Any?>
        get() = (appendClientIP(arrayOf("is_subpage", "1", "id", finalLogName, "type", "end", "time", (System.nanoTime() - fragmentStartTime) / 1000000000)))
                .run { mergeLog(this) }

    protected val fragmentStartLogs: Array<Any?>
        get() = appendClientIP(arrayOf("is_subpage", "1", "id", finalLogName, "type", "start"))
                .run { mergeLog(this) }

    /**
     * copyOf pads the larger array with nulls, which copyInto then fills; for example, 6 base
     * items plus 2 extras give 8. A null or empty extra array returns raw unchanged.
     */
    private fun mergeLog(raw: Array<Any?>): Array<Any?> {
        var result = raw
        fragmentAppendLogs?.let {
            if (it.isNotEmpty()) {
                result = raw.copyOf(raw.size + it.size)
                it.copyInto(result, destinationOffset = raw.size)
            }
        }
        return result
    }


    protected open fun logViewEnd() {
        ServiceFacade.getLegacyService("statistic")?.let {
            if (it is StatisticService) {
                it.log("view", *fragmentEndLogs)
            }
        }
    }

    /**
     * 关闭页面自动统计，如果有特殊情况需要自行实现关闭。
     *
     * auto viewPage is enable
     */
    protected open fun disableViewObserver(): Boolean {
        return false
    }

    /**
     * Its negation is passed to bindPageWithLifecycle, so the default passes false.
     */
    protected open fun disableLifeCycleForBIViewObserver(): Boolean {
        return true;
    }

    /**
     * 子类覆盖此方法来添加额外的统计参数，请必须调用 super.onExtraViewLog(bi, isEnd)，否则无法统计 fragmentAppendLogs 获得的参数
     *
     * @param bi  BiEvent
     * @param isEnd 是否结束
     */
    protected open fun onExtraViewLog(bi: BiEvent, isEnd: Boolean) {
        // Passes fragmentAppendLogs, which may be null, into the BI event.
        bi.setParams(fragmentAppendLogs)
    }

    /**
     * Extra key-value items appended to both start and end view logs and handed to BI events.
     */
    protected open val fragmentAppendLogs: Array<Any?>?
        get() = null

    fun getBIViewObserver(): BIViewLogObserver? {
        return biViewObserver
    }

    override fun getViewDynamicParams(): Map<String, Any?> {
        return dataReportParams
    }

    /**
     * stopped flips false here and true in onStop; isFragmentStopped reports it.
     */
    override fun onStart() {
        super.onStart()
        stopped = false
    }

    /**
     * Resume and pause are the only places resumed changes, through onFragmentResumedChanged.
     */
    override fun onResume() {
        super.onResume()
        onFragmentResumedChanged(true)
    }

    override fun onPause() {
        super.onPause()
        onFragmentResumedChanged(false)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The observer is created only when not disabled; when it is absent, getBIViewObserver returns
     * null and onVisibilityChanged skips it. Its callback routes to onExtraViewLog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!disableViewObserver()) {
            BIViewLogObserver(true).also {
                it.bindPageWithLifecycle(this, finalLogName, !disableLifeCycleForBIViewObserver()) { bi, end ->
                    onExtraViewLog(bi, end)
                }
            }.let {
                biViewObserver = it
            }
        }
    }

    /**
     * The hint is forwarded as FROM_USER_HINT, and the check reads userVisibleHint as the hint
     * term.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkVisibility(isVisibleToUser, FROM_USER_HINT, null)
    }

    /**
     * Recurses through every ViewGroup and sets this listener on each one, replacing any listener
     * already set there.
     */
    private fun registerViewHierarchyChangeListener(rootView: View?) {
       if (rootView is ViewGroup) {
           rootView.setOnHierarchyChangeListener(viewHierarchyChangeListener)
           rootView.children.forEach {
               registerViewHierarchyChangeListener(it)
           }
       }

    }

    /**
     * Only a Switchable, enabled host gets a ViewVisibilityManager and hierarchy listeners;
     * otherwise fragmentHelper stays null and every call on it is skipped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val host = activity
        if (host is Switchable && host.isEnabled) {
            ViewVisibilityManager().also {
                it.attachWithTag(this.view, javaClass.simpleName)
            }.let {
                fragmentHelper = it
            }

            registerViewHierarchyChangeListener(view)
        }
    }

}
