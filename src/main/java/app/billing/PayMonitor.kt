/*
 * Reports Google Pay process steps to the Monitor service under the google_pay_process key. The
 * first time a key is used, a sampler for it is created from custom config. When there is no
 * Monitor service, the step is dropped.
 */
package app.billing

import android.annotation.SuppressLint
import app.ServiceFacade
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2
import sampling.Sampler

/**
 * Keeps a sampler that is already registered, so config is read only while the name has none.
 */
fun Monitor.ensureSampler(name: String) {
    if (getSampler(name) == null) {
        setSampler(name, createSampler(name))
    }
}

fun logGooglePayProcess(
    step: String,
    time: Long = 0L,
    currentTime: Long = 0L,
    success: Boolean = true,
    code: Int = 0,
    source: String = ""
) {
    val monitor = ServiceFacade.getService(Monitor::class.java) ?: return
    monitor.ensureSampler("google_pay_process")
    monitor.log("google_pay_process", 1, LinkedHashMap<String, Any>().apply {
        this["success"] = success
        this["code"] = code
        this["msg"] = errorMessage(code)
        this["step"] = step
        this["time"] = time
        this["currentTime"] = currentTime
    })
}

@Suppress("SpellCheckingInspection")
@SuppressLint("IllegalNamingError")
fun createSampler(key: String): Sampler {
    val config = ServiceFacade.getService(ICustomConfig::class.java)
        ?: return RateSampler2()
    // The config key is monitor# plus the sampler name. A missing sampleRate becomes -1.0, and
    // without the config service a default RateSampler2 is used.
    val configJson = config.getMainAppCustomConfig(JSONObject(), "monitor#$key");
    val sampleRate = configJson.getDouble("sampleRate") ?: -1.0
    return RateSampler2(sampleRate)
}
