/*
 * Implements a toggle target that tracks whether it is shown, lets an optional interceptor cancel
 * a show or hide, reports each state change to one listener, and drives an optional lifecycle
 * attachment. show runs onShow, onPreToggle(false), onPostToggle(true), onInfo, onStateChanged,
 * and then starts the attachment. hide runs onPreToggle(true), onPostToggle(false), onHidden,
 * onStateChanged, and then stops the attachment. The cached flag is shared with the attachment and
 * decides whether hiding stops or destroys the bound lifecycle.
 */
package ui.binding

import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import app.util4.AppUtils

/**
 * 基础的 plugin，管理显隐状态、拦截器、状态监听以及 lifecycle 绑定。
 */
@Deprecated("use BetterPlugin")
abstract class BasePlugin<META> : ToggleTarget<META> {

    /**
     * 控件显隐的状态，防止重复显隐。
     */
    private var shown: Boolean = false

    /**
     * Checked first in show and hide; returning true ends the call before any hook runs or any
     * state changes.
     */
    private var interceptor: ToggleInterceptor<META>? = null

    /**
     * When true, hide keeps lifecycleAttachment so that a later show reuses the same owner; the
     * value is also copied into the attachment.
     */
    private var cached: Boolean = false

    /**
     * Listener the status change.
     */
    private var stateListener: StateListener? = null

    /**
     * Created by attachLifecycle; it is null before that and again after an uncached hide.
     */
    private var lifecycleAttachment: LifecycleAttachment? = null

    fun isCached(): Boolean {
        return cached
    }

    /**
     * 缓存时隐藏不会释放绑定的 lifecycle，只会使其停止。
     */
    fun setCached(cached: Boolean) {
        // Setting the same value again neither touches the attachment nor calls onCacheChanged.
        if (this.cached != cached) {
            this.cached = cached
            lifecycleAttachment?.setCached(cached)
            onCacheChanged(cached)
        }
    }

    open fun onCacheChanged(cached: Boolean) {

    }

    /**
     * Listener data binding.
     */
    open fun onInfo(info: META, isShow: Boolean) {

    }

    override fun show(info: META) {

        if (interceptor?.intercept(true, info) == true) return

        // A repeat show passes the data to onInfo with isShow false and notifies the listener
        // again, but no show hooks run and the attachment is not started again.
        if (shown) {
            if (info != null) onInfo(info, false)
            onStateChanged(true, info)
            return
        }

        // The flag is set before the hooks run, so a hook that calls isShown already sees true.
        shown = true

        onShow()

        onPreToggle(false)

        onPostToggle(true)

        /**
         * 数据填充在着屏之后
         */
        if (info != null) onInfo(info, true)

        onStateChanged(true, info)

        lifecycleAttachment?.show(null)
    }

    protected open fun onShow() {

    }

    /**
     * There is no shown check here, so hiding an already hidden plugin runs every hook and
     * notifies the listener again.
     */
    override fun hide(info: META) {

        if (interceptor?.intercept(false, info) == true) return

        shown = false

        onPreToggle(true)

        onPostToggle(false)

        onHidden()

        onStateChanged(false, info)
        lifecycleAttachment?.hide(null)
        // The dropped attachment has already received ON_DESTROY, so the next attachLifecycle
        // builds a new one.
        if (!cached) {
            lifecycleAttachment = null
        }
    }

    override fun getView(): View? {
        return super.getView()
    }

    protected open fun onHidden() {

    }

    protected open fun onPreToggle(show: Boolean) {

    }

    protected open fun onPostToggle(show: Boolean) {

    }

    /**
     * Overrides must call super, otherwise the state listener is never told; isPlugin is true for
     * show and false for hide.
     */
    @CallSuper
    protected open fun onStateChanged(isPlugin: Boolean, meta: META) {
        stateListener?.onStateChanged(isPlugin)
    }

    fun isShown() = shown

    /**
     * 绑定 [lifecycle]，返回一个随 plugin 显隐而变化的 [LifecycleOwner]。
     */
    fun attachLifecycle(lifecycle: LifecycleOwner): LifecycleOwner {
        val attachment = lifecycleAttachment
        // Only debuggable builds reject a different owner; other builds return the existing
        // attachment and ignore the new owner.
        if (attachment != null && attachment.getOwner() != lifecycle && AppUtils.isDebuggable()) {
            error("Already attach a different owner.")
        }
        if (lifecycleAttachment == null) {
            lifecycleAttachment = LifecycleAttachment(
                    cached, lifecycle
            )
            // When the plugin is attached while already shown, the attachment starts at once so
            // that it follows the owner's current state.
            if (shown) {
                lifecycleAttachment?.show(null)
            }
        }
        return lifecycleAttachment!!
    }

    protected fun getLifecycleAttachment(): LifecycleAttachment? {
        return lifecycleAttachment
    }

    protected fun setLifecycleAttachment(attachment: LifecycleAttachment?) {
        lifecycleAttachment = attachment
    }

    fun setInterceptor(interceptor: ToggleInterceptor<META>?) {
        this.interceptor = interceptor
    }

    fun getInterceptor(): ToggleInterceptor<META>? {
        return interceptor
    }

    fun setStateListener(stateListener: StateListener?) {
        this.stateListener = stateListener
    }

    /**
     * This changes only the flag and runs no hooks.
     */
    fun setShown(shown: Boolean) {
        this.shown = shown
    }
}
