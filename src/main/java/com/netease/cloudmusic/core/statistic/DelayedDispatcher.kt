/*
 * Schedules tasks to run 30 seconds later on one lazily created single-thread scheduler, but only
 * in the main process; anywhere else the runnable is simply dropped.
 */
package com.netease.cloudmusic.core.statistic

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object DelayedDispatcher {

    /**
     * 延迟调度的执行器
     */
    private val executorLazy = lazy { Executors.newSingleThreadScheduledExecutor() }

    /**
     * Delegating to the lazy means no scheduler thread exists until a main-process task is first
     * scheduled.
     */
    private val checkLoggerOpenDispatcher: ScheduledExecutorService by executorLazy

    fun scheduleDelayed(runnable: Runnable) {
        // 仅在主进程中执行，延迟 30s 后运行相关的任务
        if (ProcessNameResolver.isMainProcess()) {
            checkLoggerOpenDispatcher.schedule(runnable, 30, TimeUnit.SECONDS)
        }
    }
}
