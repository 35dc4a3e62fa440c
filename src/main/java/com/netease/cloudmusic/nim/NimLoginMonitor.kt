/*
 * Top-level helpers that send NIM login metrics to the Monitor service. Step timings go through
 * logNimLogin under a "nimLogin" sampler that is installed on first use. Token errors are reported
 * at a 0.01 rate, and login failures are reported unless their code is in the configured ignore
 * list.
 */
package com.netease.cloudmusic.nim

import android.annotation.SuppressLint
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator
import app.util4.VersionInfo
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.retrofit.ApiResult
import sampling.RateSampler2
import sampling.Sampler

@SuppressLint("IllegalNamingError")
fun createSampler(key: String): Sampler {
    // Without a custom config service the sampler uses its default constructor; otherwise the rate
    // comes from the "monitor#<key>" entry, falling back to -1.0 when sampleRate is null.
    val customConfig = ServiceFacade.getService(ICustomConfig::class.java) ?: return RateSampler2()
    val sampleRate = customConfig.getMainAppCustomConfig(JSONObject(), "monitor#$key").getDouble("sampleRate") ?: -1.0
    return RateSampler2(sampleRate)
}

fun Monitor.ensureSampler(name: String) {
    // Installs a sampler only when none exists for the name, so later calls keep the first one.
    if (this.getSampler(name) == null) {
        this.setSampler(name, createSampler(name))
    }
}

/**
 * Same as logNimLogin with duration fixed at 0.
 */
fun logStep(step: String, time: Long = 0L, success: Boolean = true, code: Int = 0) {
    logNimLogin(step, time, 0L, success, code)
}

/**
 * 记录登录过程与耗时
 */
fun logNimLogin(step: String, time: Long = 0L, duration: Long = 0L, success: Boolean = true, code: Int = 0) {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        monitor.ensureSampler("nimLogin")
        // A linked map keeps the keys in insertion order in the logged record.
        val values = linkedMapOf<String, Any>()
        values["success"] = success
        values["code"] = code
        values["step"] = step
        values["time"] = time
        values["duration"] = duration
        monitor.log("nimLogin", 1, values)
    }
}

fun reportTokenError(result: ApiResult<MiddleToken>?, abort: Boolean) {
    ServiceFacade.getService(Monitor::class.java)
        .logActiveReport("nimMiddleTokenError", 0.01, "error", "result", result?.toString() ?: "", "abort", abort)
}

/**
 * 上报登录失败，配置中忽略的错误码不上报
 */
fun reportLoginFailure(code: Int, type: Int, msg: String?, isT: Boolean = true) {
    // The code is looked up in the JSON array from "platformConfig#nimIgnoreCodes"; a match skips
    // the report.
    if (!ServiceFacade.getService(ICustomConfig::class.java)
            .getMainAppCustomConfig(JSONArray(), "platformConfig#nimIgnoreCodes")
            .contains(code)) {
        ServiceFacade.getService(Monitor::class.java).apply {
            logActiveReport(
                "nimLoginFailed", 1.0, "error",
                "appVersion", VersionInfo.getFullVersion(AppContext.getContext()),
                "code", code,
                "userId", ServiceLocator.getService(ISession::class.java).strUserId,
                "bizType", type,
                "isT", isT,
                "msg", msg,
                "loginOpt", LoginOptProvider.getLogs()
            )
        }
    }
}
