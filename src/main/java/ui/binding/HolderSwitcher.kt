/*
 * Shows one child holder at a time, created from a mapped status type, and keeps it registered as
 * this plugin's child. updateStatus maps the status, then either refreshes the current holder or
 * creates a new one and passes it to switchHolder. A new holder that is an enabled DiagnoseConfig
 * replacing an existing one is added beside the current holder. The swap finishes only when the
 * new holder reports that it is shown through its state listener. notifyEnabled together with the
 * parent's shown flag decides when holders are shown or hidden directly instead of through parent
 * dispatch.
 */
package ui.binding

import android.os.SystemClock

/**
 * 配置的 holder 如果是可用的 [DiagnoseConfig]，并且当前 holder 不为空，不会立即切换，
 * 而是等待新的 holder 通知显示之后才会切换到它。
 */
abstract class HolderSwitcher<META, PLUG : ToggleTarget<META>> : CompositePlugin<META, PLUG>() {

    private var currentHolder: PLUG? = null
    /**
     * Stays -1 until updateStatus stores a mapped type.
     */
    private var holderType = -1
    private var notifyEnabled = true
    /**
     * Holds the step that finishes a deferred switch; its id is the elapsedRealtime of that
     * switch, so a listener from an older switch cannot run a newer one.
     */
    private var pendingSwitch: IdRunnable? = null
    private var pendingHolder: PLUG? = null

    fun getCurrentHolder(): PLUG? {
        return currentHolder
    }

    fun setCurrentHolder(holder: PLUG?) {
        currentHolder = holder
    }

    protected fun isNotifyEnabled(): Boolean {
        return notifyEnabled
    }

    protected abstract fun createHolder(holderType: Int): PLUG

    @Suppress("UNCHECKED_CAST")
    open fun clearHolder() {
        currentHolder?.let { removeChild(it) }
        // While the parent is shown, removeChild has already hidden the holder; while it is
        // hidden, the holder is hidden here, with null cast to META.
        if (!isShown()) currentHolder?.hide(null as META)
        currentHolder = null
    }

    protected fun getHolderType(): Int {
        return holderType
    }

    protected fun setHolderType(holderType: Int) {
        this.holderType = holderType
    }

    protected open fun mapStatus(status: Int): Int {
        return status
    }

    /**
     * 切换 holder 之前回调
     */
    protected open fun onBeforeHolderChange(holder: PLUG?, info: META?) {
    }

    /**
     * 切换 holder 之后回调
     */
    protected open fun onAfterHolderChange(holder: PLUG?, info: META?) {
    }

    /**
     * 切换到指定的 holder；holder 未变化时只更新数据。
     */
    @Suppress("UNCHECKED_CAST")
    protected fun switchHolder(holder: PLUG?, info: META?) {

        onBeforeHolderChange(holder, info)

        if (currentHolder !== holder) {

            // A new switch drops any earlier pending holder: it is removed, hidden when the parent
            // is hidden, and its pending step is discarded.
            pendingHolder?.let {
                removeChild(it)
                if (notifyEnabled && !isShown()) it.hide(info as META)
            }
            pendingHolder = null
            pendingSwitch = null

            if (holder != null
                    && holder is DiagnoseConfig
                    && holder.isEnabled
                    && currentHolder != null
            ) {

                val switchTime = SystemClock.elapsedRealtime()
                val listener = object : StateListener {
                    override fun onStateChanged(isPlugin: Boolean) {
                        // The first state change of the holder removes this listener; only a show
                        // whose id matches the current pending switch completes it.
                        if (isPlugin && pendingSwitch?.id == switchTime) {
                            pendingSwitch?.run()
                            pendingSwitch = null
                        }
                        holder.setStateListener(null)
                    }
                }

                pendingHolder = holder
                pendingSwitch = object : IdRunnable(switchTime) {
                    override fun run() {
                        currentHolder?.let { removeChild(it) }
                        if (notifyEnabled && !isShown()) currentHolder?.hide(info as META)
                        currentHolder = holder
                        pendingHolder = null
                    }
                }

                holder.setStateListener(listener)

                addChild(holder)

                // With the parent hidden and notifications on, the holder is shown directly; with
                // the parent shown, addChild has already used the last data, so it is shown again
                // only when new info is given.
                if (notifyEnabled && !isShown() || info != null && isShown()) holder.show(info as META)

            } else {

                currentHolder?.let { removeChild(it) }
                if (notifyEnabled && !isShown()) currentHolder?.hide(info as META)
                currentHolder = holder
                holder?.let { addChild(it) }
                if (notifyEnabled && !isShown() || info != null && isShown()) currentHolder?.show(info as META)
            }
        } else if (info != null && (notifyEnabled || isShown())) {
            // The holder is unchanged, so this only refreshes data; it is skipped when info is
            // null, or when notifications are off and the parent is hidden.
            currentHolder?.show(info)
        }

        onAfterHolderChange(holder, info)
    }

    protected abstract fun getStatusData(status: Int): META?

    open fun updateStatus(status: Int, data: META? = null) {
        val type = mapStatus(status)
        // For example, two calls that map to the same type, with no switch pending, only refresh
        // the data; getStatusData takes precedence over the data argument.
        if (holderType == type && currentHolder != null && pendingSwitch == null) {
            switchHolder(currentHolder, getStatusData(status) ?: data)
            return
        }
        holderType = type
        val holder = createHolder(type)
        switchHolder(holder, getStatusData(status) ?: data)
    }
}
