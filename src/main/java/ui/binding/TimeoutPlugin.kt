/*
 * A plugin whose hide only changes state and notifies, while onHidden and the lifecycle shutdown
 * wait for a timeout task. With a positive timeout, the task is scheduled on hide and cancelled by
 * the next show, so a quick re-show skips the teardown. A timeout of zero or less runs the task at
 * once, except -2, which never runs it automatically. ON_DESTROY from the optional owner forces
 * the teardown: the pending task is cancelled, caching is turned off, onHidden runs and the
 * attachment is hidden. The default scheduler is a Handler on the Looper of the thread that first
 * uses it.
 */
package ui.binding

import android.os.Handler
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.util4.AppUtils
import app.util4.ErrorReporter

/**
 * 隐藏后经过 [timeout] 时长，会调用 [onHidden] 并隐藏绑定的 lifecycle。
 */
@Deprecated("use BetterPlugin")
abstract class TimeoutPlugin<META>(

        /**
         * 用于定时任务的 Scheduler，为空时使用当前线程 Looper 的 Handler。
         */
        handler: Scheduler?,

        /**
         * the time(ms) countdown after the plugin is hidden.
         *
         * If this value is not greater than zero, the countdown task runs at once
         * on hide, unless it equals -2, then it never runs automatically.
         */
        private val timeout: Long,

        /**
         * 如果配置了这个参数就会通过 [LifecycleEventObserver] 来监听 ON_DESTROY。
         */
        owner: LifecycleOwner?

) : BasePlugin<META>() {

    protected val scheduler: Scheduler by lazy {
        handler ?: HandlerScheduler(Handler())
    }

    /**
     * One shared instance, so that cancel can find it by identity.
     */
    private val timeoutTask = Runnable {
        onTimeout(this@TimeoutPlugin)
    }

    /**
     * 开始计时时的调用栈，超时任务失败时作为原因上报。
     */
    private var timeoutStack: Throwable? = null

    /**
     * 上次超时任务执行的时间
     */
    private var lastToggleTime = 0L

    init {
        owner?.lifecycle?.addObserver(LifecycleEventObserver { owner, event ->
            onLifecycleEvent(this@TimeoutPlugin, owner, event)
        })
    }

    /**
     * 资源无效了
     */
    private var destroyed = false

    /**
     * Unlike the base hide, this ignores a plugin that is already hidden, and it leaves onHidden
     * and the attachment to the timeout task.
     */
    override fun hide(info: META) {
        if (getInterceptor()?.intercept(false, info) == true) return
        if (!isShown()) return
        setShown(false)
        onPreToggle(true)
        onPostToggle(false)
        onStateChanged(false, info)
    }

    override fun onStateChanged(isPlugin: Boolean, meta: META) {
        // super runs first, so the listener hears of the hide before an immediate timeout task
        // runs.
        super.onStateChanged(isPlugin, meta)
        when {
            timeout > 0L -> if (isPlugin) {
                scheduler.cancel(timeoutTask)
            } else {
                timeoutStack = Throwable()
                // Cancelling before scheduling means repeated hides restart the countdown instead
                // of queuing several tasks.
                scheduler.cancel(timeoutTask)
                scheduler.schedule(timeoutTask, timeout)
            }
            // -2 never runs the timeout task automatically
            else -> if (!isPlugin && timeout != -2L) {
                // For example, with a timeout of 0 or -1, the teardown runs synchronously inside
                // hide.
                timeoutTask.run()
            }
        }
        if (isPlugin && AppUtils.isDebuggable()) {
            if (SystemClock.elapsedRealtime() - lastToggleTime < 2000L) {
                Log.e("Plugin", "toggle too short, this = $this", Throwable())
            }
        }
    }

    override fun onPreToggle(show: Boolean) {

    }

    override fun onPostToggle(show: Boolean) {

    }

    protected fun isDestroyed(): Boolean {
        return destroyed
    }

    companion object {

        private fun <META> onTimeout(
                plugin: TimeoutPlugin<META>
        ) {
            plugin.lastToggleTime = SystemClock.elapsedRealtime()
            plugin.onHidden()
            runCatching {
                plugin.getLifecycleAttachment()?.hide(null)
            }.onFailure {
                it.printStackTrace()
                ErrorReporter.report(RuntimeException(
                        "State illegal this = ${plugin.javaClass}",
                        plugin.timeoutStack ?: it
                ))
            }
            // Matches the base hide: without caching the attachment is dropped, so the next
            // attachLifecycle makes a new one.
            if (!plugin.isCached()) {
                plugin.setLifecycleAttachment(null)
            }
        }

        private fun <META> onLifecycleEvent(
                plugin: TimeoutPlugin<META>,
                owner: LifecycleOwner,
                event: Lifecycle.Event
        ) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Only a positive timeout can leave a task pending.
                if (plugin.timeout > 0L) plugin.scheduler.cancel(plugin.timeoutTask)
                plugin.destroyed = true
                // A failure in onHidden is held until after the attachment is hidden and the shown
                // flag is cleared, and only then reported.
                val result = runCatching {
                    plugin.setCached(false)
                    plugin.onHidden()
                }
                runCatching {
                    plugin.getLifecycleAttachment()?.hide(null)
                }
                // Clearing the flag without hooks makes a later hide return early at its isShown
                // check.
                plugin.setShown(false)
                result.onFailure {
                    it.printStackTrace()
                    ErrorReporter.report(RuntimeException(
                            "State illegal this = ${it.javaClass}",
                            it
                    ))
                }
            }
        }
    }
}
