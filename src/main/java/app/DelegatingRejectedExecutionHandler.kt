/*
 * Forwards each rejected task to an optional delegate handler, passing the task and executor
 * through unchanged, so callers can supply none.
 */
package app

import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor

class DelegatingRejectedExecutionHandler(
    private val delegate: RejectedExecutionHandler?,
) : RejectedExecutionHandler {
    override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
        // 没有委托时直接丢弃任务
        delegate?.rejectedExecution(r, executor)
    }
}
