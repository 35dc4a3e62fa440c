/*
 * Provides top-level reporting functions, exposed to Java as EventReporter, that send event and
 * performance records through MonitorImpl. Each call looks up or creates a RateSampler2 for its
 * name and sets that sampler's rate. It then fills a map with fixed monitor fields plus the
 * caller's data and logs the map under that name.
 */
@file:JvmName("EventReporter")

package com.netease.cloudmusic.monitor.impl

import android.os.Build
import app.util4.VersionInfo
import app.AppContext
import sampling.RateSampler2
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmOverloads

/**
 *
 * 格式化Crash时间
 *
 */
private fun formatCrashTime(time: Long): String {
    // Example: time 0 formats as 1970-01-01T08:00:00.000+0800.
    val date = Date(time)
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+0800'", Locale.CHINA)
    // 输出带固定的 +0800 后缀，因此按东八区格式化
    format.timeZone = TimeZone.getTimeZone("GMT+08:00")
    return format.format(date)
}

/**
 * 上报数据
 * @param bizName 业务名称
 * @param sampleRate 采样率 0-1
 * @param level 事件等级
 * @param message 事件详细信息
 * @param tags 标签
 */
@JvmOverloads
fun reportEvent(
    bizName: String,
    sampleRate: Double,
    level: String,
    message: String,
    vararg tags: Any
) {
    // Any Throwable, including a ClassCastException from a sampler of another type stored under
    // bizName, is swallowed, so this function never throws to its caller.
    try {
        var sampler = MonitorImpl.getInstance().getSampler(bizName)
        // One sampler is kept per bizName, and every call resets its rate, so the most recent
        // caller's rate applies.
        if (sampler == null) {
            sampler = RateSampler2()
            MonitorImpl.getInstance().setSampler(bizName, sampler)
        }
        (sampler as RateSampler2).setSampleRate(sampleRate)
        val map: MutableMap<String, Any> = HashMap()
        map["action"] = "mobile_monitor"
        map["mspm"] = "NativeApplication"
        map["appVersion"] = VersionInfo.getFullVersion(AppContext.getInstance())
        map["crashTime"] = formatCrashTime(System.currentTimeMillis())
        map["osVersion"] = Build.VERSION.RELEASE
        map["type"] = "Active"
        map["category"] = "Error"
        map["level"] = level
        map["message"] = message
        // Tags are read as key/value pairs, and an empty or odd count drops them all. Example:
        // ("page", "home", "retry", 2) yields {"page":"home","retry":2}.
        if (tags.isNotEmpty() && tags.size % 2 == 0) {
            val jsonObject = JSONObject()
            var i = 0
            while (i < tags.size - 1) {
                jsonObject.put(tags[i].toString(), tags[i + 1])
                i += 2
            }
            map["tags"] = jsonObject.toString()
        }
        MonitorImpl.getInstance().log(bizName, map)
    } catch (_: Throwable) {
    }
}

/**
 * 上报自定义性能数据
 * @param name 埋点名称
 * @param mspm 唯一标识
 * @param dataMap 上报数据
 * @param type 类型
 * @param sampleRate double 采样率 0-1
 */
fun reportPerf(
    name: String,
    mspm: String,
    dataMap: HashMap<String, Any>,
    type: String,
    sampleRate: Double
) {
    // Unlike reportEvent, this body has no try, so a sampler of another type under name throws
    // ClassCastException to the caller.
    var sampler = MonitorImpl.getInstance().getSampler(name)
    if (sampler == null) {
        sampler = RateSampler2()
        MonitorImpl.getInstance().setSampler(name, sampler)
    }
    (sampler as RateSampler2).setSampleRate(sampleRate)
    // The fixed fields are written into the caller's own map and overwrite any keys of the same
    // name.
    dataMap.put("action", "mobile_monitor")
    dataMap.put("mspm", mspm)
    dataMap.put("type", type)
    dataMap.put("category", "Perf")
    MonitorImpl.getInstance().log(name, dataMap)
}
