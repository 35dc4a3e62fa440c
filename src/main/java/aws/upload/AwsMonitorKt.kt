/*
 * Reports AWS upload outcomes to the Monitor service, each under a named event. The first time a
 * name is seen, it gets a sampler built from remote custom config. Every log function first
 * ensures that sampler exists, then sends a map with a "result" flag. Failure and timed-upload
 * events also carry an "exception" text. Nothing is logged when the Monitor service is
 * unavailable.
 */
package aws.upload

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import sampling.RateSampler2
import sampling.Sampler
import app.ServiceFacade

@SuppressLint("IllegalNamingError")
fun buildSampler(key: String): Sampler = ServiceFacade.getService(ICustomConfig::class.java)?.let {
    RateSampler2(
        it.getMainAppCustomConfig(JSONObject(), "monitor#$key")
            .getDouble("sampleRate")?.toDouble() ?: -1.0
    )
} ?: RateSampler2()

fun Monitor.createAwsSampler(name: String) {
    // Only the first call for a name installs a sampler, so a later config change does not replace
    // an existing one.
    if (getSampler(name) == null) {
        setSampler(name, buildSampler(name))
    }
}


//log 上传失败
fun logAwsFailure(t: Throwable?) {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        val name = "aws_monitor"
        monitor.createAwsSampler(name)
        val extra = mutableMapOf<String, Any>()
        extra["result"] = false
        // A null throwable is stored as "empty", so every failure event carries the "exception"
        // key.
        if (t != null) {
            extra["exception"] = "message = ${t.message}"
        } else {
            extra["exception"] = "empty"
        }
        monitor.log(name, 1, extra)
    }
}

/**
 * Works like logAwsFailure but under the caller's event name, so each name gets its own sampler.
 */
fun logFailure(t: Throwable?, name: String) {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        monitor.createAwsSampler(name)
        val extra = mutableMapOf<String, Any>()
        extra["result"] = false
        if (t != null) {
            extra["exception"] = "message = ${t.message}"
        } else {
            extra["exception"] = "empty"
        }
        monitor.log(name, 1, extra)
    }
}

//log 上传成功
fun logAwsSuccess() {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        val name = "aws_monitor"
        monitor.createAwsSampler(name)
        val extra = mutableMapOf<String, Any>()
        extra["result"] = true
        monitor.log(name, 1, extra)
    }
}

fun logSuccess(name: String) {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        monitor.createAwsSampler(name)
        val extra = mutableMapOf<String, Any>()
        extra["result"] = true
        monitor.log(name, 1, extra)
    }
}

/**
 * @param time : 上传花费的时间
 * @param throwable : 失败时的异常
 */
fun logUpload(name: String, success: Boolean, time: Long, throwable: Throwable?) {
    ServiceFacade.getService(Monitor::class.java)?.let { monitor ->
        monitor.createAwsSampler(name)
        val extra = mutableMapOf<String, Any>()
        extra["result"] = success
        extra["upload_time"] = time
        if (throwable != null) {
            extra["exception"] = "message = ${throwable.message}"
        } else {
            extra["exception"] = "empty"
        }
        monitor.log(name, 1, extra)
    }
}
