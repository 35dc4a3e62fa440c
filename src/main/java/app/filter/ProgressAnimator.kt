/*
 * Launches a coroutine that reports a value moving linearly from start to end over durationMs,
 * ticking every intervalMs. Each tick recomputes the value from elapsed wall-clock time, so slow
 * ticks catch up instead of drifting. The loop stops at end or on cancellation.
 */
package app.filter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 从 start 平滑递增到 end 的进度值回调，在协程作用域上运行。
 */
fun CoroutineScope.animateProgress(
    start: Long,
    end: Long,
    durationMs: Long,
    intervalMs: Long,
    onTick: ((Long) -> Unit)?
): Job = launch {
    val startTime = System.currentTimeMillis()
    var current = start
    while (isActive && current < end) {
        val elapsed = System.currentTimeMillis() - startTime
        val fraction = elapsed.toFloat() / durationMs.toFloat()
        // For example, with start 0, end 100 and duration 1000, a tick at 250 ms reports 25.
        current = (start + ((end - start) * fraction)).toLong()
        if (current > end) current = end
        onTick?.invoke(current)
        delay(intervalMs)
    }
}
