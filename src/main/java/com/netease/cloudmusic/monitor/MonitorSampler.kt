/*
 * Builds a sampler for each monitor name from the custom config entry "monitor#<name>" and
 * installs it once per name. BaseMonitor's lazy monitor property calls ensureSampler, so this runs
 * on first use.
 */
package com.netease.cloudmusic.monitor

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import app.ServiceFacade
import sampling.RateSampler2
import sampling.Sampler

/**
 * Load sampling config from CustomConfig.
 */
@SuppressLint("IllegalNamingError")
fun loadSampler(key: String): Sampler {
    val service = ServiceFacade.getService(ICustomConfig::class.java) ?: return RateSampler2()
    val jsonObject = runCatching {
        // A failing lookup or a value that is not a JSONObject turns into null here, so the
        // default RateSampler2 is returned.
        service.getMainAppCustomConfig(JSONObject(), "monitor#$key") as JSONObject?
    }.getOrNull() ?: return RateSampler2()
    val rate = jsonObject.getDouble("sampleRate") ?: -1.0
    return RateSampler2(rate)
}

fun Monitor.ensureSampler(name: String) {
    if (getSampler(name) == null) {
        setSampler(name, loadSampler(name))
    }
}
