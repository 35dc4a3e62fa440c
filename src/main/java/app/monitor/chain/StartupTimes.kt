/*
 * Closes timing on startup Modules and Stages. A module or stage counts as finished once endTime
 * is at least startTime. Finishing stores the end time, a wall-clock duration clamped at zero, and
 * a foreground-only duration from calcRealDuring. When no end time is given, the current time is
 * used.
 */
package app.monitor.chain

import app.log2.DebugLog
import com.netease.cloudmusic.monitor.startup.Module
import com.netease.cloudmusic.monitor.startup.Stage

/**
 * 结束Module并计算耗时，返回Module名称
 */
fun Module.finishModule(realEndTime: Long?, foregroundStartTime: Long): String {
    // 如果已经结束，则直接返回空字符串
    if (isModuleFinished()) {
        // An empty name tells the caller that nothing was finished, so finishing the same module
        // twice has no effect.
        return ""
    }

    // 如果realEndTime没有设置，则当前实时获取
    this.endTime = realEndTime?.let {
        if (it < this.startTime) {
            DebugLog.logMessage("StartupException", "Module endTime invalid:$this")
        }
        it
    } ?: System.currentTimeMillis()

    // An end time that comes before the start is logged but still stored. Only the duration is
    // clamped to 0.
    this.during = Math.max(this.endTime - this.startTime, 0L)
    this.realDuring = calcRealDuring(this.during, this.startTime, this.endTime, foregroundStartTime)
    this.foregroundStartTime = foregroundStartTime
    return this.name
}

/**
 * 结束Stage并计算耗时
 */
fun Stage.finishStage(realEndTime: Long?, foregroundStartTime: Long) {
    // 如果stage已经结束，则直接返回
    if (endTime >= startTime) return

    this.endTime = realEndTime?.let {
        if (it < this.startTime) {
            DebugLog.logMessage("StartupException", "Stage endTime invalid:$this")
        }
        it
    } ?: run {
        DebugLog.logMessage("StartupException", "realEndTime is null")
        System.currentTimeMillis()
    }

    this.during = Math.max(this.endTime - this.startTime, 0L)
    this.realDuring = calcRealDuring(this.during, this.startTime, this.endTime, foregroundStartTime)
    this.foregroundStartTime = foregroundStartTime
}

fun Module.isModuleFinished(): Boolean {
    return this.endTime >= this.startTime
}

// 只计算进入前台之后的耗时
fun calcRealDuring(during: Long, startTime: Long, endTime: Long, foregroundStartTime: Long): Long {
    // Example with start 100 and end 500: foreground 300 gives 200, foreground 600 gives 0, and
    // foreground 50 or 100 gives the full 400.
    return when {
        foregroundStartTime < endTime && foregroundStartTime > startTime -> {
            endTime - foregroundStartTime
        }
        foregroundStartTime >= endTime -> {
            0L
        }
        else -> {
            during
        }
    }
}

fun Stage.addModules(modules: List<Module>) {
    modules.forEach {
        this.module.add(it)
    }
}
