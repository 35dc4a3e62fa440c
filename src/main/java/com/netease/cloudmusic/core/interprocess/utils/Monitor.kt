/*
 * Sends monitoring records under one fixed monitor name and version. logMonitor installs a rate
 * sampler on first use, lets the caller fill a fresh map, then logs that map. Both sample rates
 * come from the main app's custom config, with 0.0 passed as the default.
 */
package com.netease.cloudmusic.core.interprocess.utils

import app.ServiceFacade
import app.ServiceLocator
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2

const val MONITOR_NAME = "core_interProcess"

const val MONITOR_COMMON_SAMPLE_RATE_KEY = "config#interProcessCommonSampleRate"
const val MONITOR_EXCEPTION_SAMPLE_RATE_KEY = "config#interProcessExceptionSampleRate"

const val MONITOR_VERSION = 1

const val MONITOR_PARAM_SUCCESS = "success"


/**
 * Nothing is logged and the block is never run when no Monitor service is found. Because the
 * function is inline, a return from the enclosing function inside the block also skips the log
 * call.
 */
inline fun logMonitor(block: (MutableMap<String, Any?>) -> Unit) {
    ServiceFacade.getService(Monitor::class.java)?.let {
        // The sampler is only set while none exists for this name, so the common rate is read
        // once; later config changes are not picked up by it.
        if (it.getSampler(MONITOR_NAME) == null) {
            it.setSampler(MONITOR_NAME, RateSampler2(getCommonSampleRate()))
        }
        val map = HashMap<String, Any?>()
         block(map)
        it.log(MONITOR_NAME, MONITOR_VERSION, map)
    }
}

fun getCommonSampleRate(): Double {
    val any = ServiceLocator.getService(ICustomConfig::class.java)
        .getMainAppCustomConfig(0.0, MONITOR_COMMON_SAMPLE_RATE_KEY)
    // The config value is cast to Number, so a non-numeric value throws ClassCastException instead
    // of falling back to a default.
    return (any as Number).toDouble()
}

fun getExceptionSampleRate(): Double {
    val any = ServiceLocator.getService(ICustomConfig::class.java)
        .getMainAppCustomConfig(0.0, MONITOR_EXCEPTION_SAMPLE_RATE_KEY)
    // Same lookup and cast as the common rate, but for the exception sample rate key.
    return (any as Number).toDouble()
}
