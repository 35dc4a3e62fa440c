package com.netease.cloudmusic.monitor

/**
 * A step monitor that uploads all data after the last log.
 *
 * A new [StepMonitor] instance should be created everytime before you start to use it.
 */
open class BatchStepMonitor(monitorName: String, monitorVersion: Int = 1) : StepMonitor(monitorName, monitorVersion, false)
