/*
 * Fades a view to transparent and calls the finisher when the fade ends. When the plugin returns a
 * positive delay, it first waits on a main-thread coroutine. dismiss either starts the fade at
 * once or keeps the delayed job in pendingDismissJob. cancelAnimation cancels that job together
 * with any animator on the provider's view, so a dismiss cancelled during its wait never fades.
 */
package app.dismiss

import android.view.View
import android.view.animation.DecelerateInterpolator
import app.ui.reveal.AnimatedPluginBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 淡出消失动画
 * 以 DecelerateInterpolator 将视图透明度渐变到 0，动画结束后回调 finisher
 *
 * 插件给出大于 0 的延迟时，先等待该延迟再执行淡出动画
 */
internal class FadeDismissAnimation(
    private val plugin: PreloadRequestItem,
    private val dismissDuration: Long = 300L
) : AnimatedPluginBase<Any>(plugin) {

    /**
     * Holds the job of the most recent delayed dismiss; a later delayed dismiss overwrites it.
     */
    private var pendingDismissJob: Job? = null

    override fun cancelAnimation(show: Boolean) {
        // 取消之前可能正在执行的动画
        val currentView = viewProvider().getView()
        currentView?.animate()?.cancel()
        pendingDismissJob?.cancel()
        pendingDismissJob = null
    }

    override fun dismissImmediately(root: View, finisher: () -> Unit) {
        finisher()
    }

    override fun dismiss(root: View, finisher: () -> Unit) {
        fun performFadeDismiss() {
            root.animate()
                .alpha(0f)
                .setDuration(dismissDuration)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    // Runs only if the fade completes; cancelling root's animator skips it.
                    finisher()
                }
                .start()
        }

        // delayMillis() is used as the delay in milliseconds. Zero or negative fades out at once.
        val dismissDelay = plugin.delayMillis()
        if (dismissDelay > 0) {
            // 如果有延迟，先等待延迟时间，然后执行动画
            pendingDismissJob = MainScope().launch {
                delay(dismissDelay)
                performFadeDismiss()
            }
        } else {
            performFadeDismiss()
        }
    }
}
