/*
 * Contract for a service that starts, stops and cancels countdown tasks, tears itself down, and
 * reports concurrent starts as a Throwable.
 */
package com.velvavex.cloudmusic.live.timer

import com.netease.cloudmusic.INoProguard
import timer.CountDownBase

interface ITimerManager : INoProguard {

    /**
     * 执行定时任务
     */
    fun startTask(task: CountDownBase)

    /**
     * 停止定时任务
     */
    fun stopTask(task: CountDownBase)

    /**
     * 取消任务
     */
    fun cancelTask(task: CountDownBase)

    fun destroy()

    fun startTaskConcurrent(throwable: Throwable)
}
