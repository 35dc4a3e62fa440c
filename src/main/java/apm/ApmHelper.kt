/*
 * Process-wide APM helper singleton. It lazily opens the "core_apm" preference store and writes
 * booleans and strings to it with synchronous commits. It also copies primitive map values into a
 * JSON object, decides sampling from a percentage, and holds the Application set through
 * setApplication. Through reportException, debuggable builds throw on bad input, such as an
 * invalid JSON value in putAllJson. Other builds only print the stack trace and continue.
 */
package apm

import android.app.Application
import android.text.TextUtils
import android.util.Log
import app.util4.AppUtils
import com.alibaba.fastjson.JSONObject
import ui.context.ObservablePreferences
import java.util.Random

object ApmHelper {

    /**
     * Filled on the first getPreferences call and reused afterwards; there is no locking, so
     * simultaneous first calls may each fetch the store.
     */
    private var apmPreferences: ObservablePreferences? = null
    /**
     * getMonitorTypes hands out this same mutable list, so any change a caller makes is seen by
     * every other caller.
     */
    private val monitorTypes = arrayListOf<String>(
        "Fluency",
        "Jank",
        "PageTime",
        "MemoryInfo",
        "ThreadInfo",
        "BigImage",
        "MemoryException",
        "ImageLoadInfo"
    )

    private var application: Application? = null

    private val random = Random()

    /**
     * 报告异常
     */
    fun reportException(exception: RuntimeException?) {
        if (exception == null) return
        // Throwing here stops the caller at the bad input in debuggable builds; otherwise the
        // exception is only printed.
        if (AppUtils.isDebuggable()) {
            throw exception
        } else {
            exception.printStackTrace()
        }
    }

    /**
     * 记录日志
     */
    fun log(logcat: Any) {
        if (AppUtils.isDebuggable()) {
            Log.e("APM_Log", Thread.currentThread().toString() + logcat.toString())
        }
    }


    /**
     * 是否是有效的json类型
     */
    private fun isBoolean(o: Any?): Boolean = o is Boolean

    /**
     * Only these boxed primitive types count, so BigDecimal or other Number subclasses fall into
     * the rejected branch of putAllJson.
     */
    private fun isNumber(o: Any?): Boolean =
        o is Byte || o is Short || o is Int || o is Long || o is Double || o is Float

    private fun isString(o: Any?): Boolean = o is String

    fun putAllJson(json: JSONObject, map: Map<String, Any?>, keyPrefix: String?) {
        if (map.isEmpty()) return

        for ((k, v) in map) {
            // Empty keys and null values are skipped silently rather than reported.
            if (TextUtils.isEmpty(k) || v == null) continue

            if (isString(v) || isBoolean(v) || isNumber(v)) {
                if (TextUtils.isEmpty(keyPrefix)) {
                    json[k] = v
                } else {
                    // Example: prefix "mem_" and key "total" store the value under "mem_total".
                    json[keyPrefix + k] = v
                }
            } else {
                // Lists, maps and other objects are reported; in debuggable builds this throws, so
                // entries after it are never copied.
                reportException(
                    IllegalArgumentException(
                        "illegal json value type, $k -> $v of ${
                            v.javaClass.toString()
                        }"
                    )
                )
            }
        }
    }

    fun getPreferences(): ObservablePreferences {
        var preference = apmPreferences
        if (preference == null) {
            // The cast requires the provider to return an ObservablePreferences, otherwise a
            // ClassCastException is thrown.
            preference = ApmPreferences.getPreferences("core_apm") as ObservablePreferences
            apmPreferences = preference
        }
        return preference!!
    }

    fun putBoolean(key: String, value: Boolean) {
        // commit() writes synchronously on the calling thread before returning.
        getPreferences().edit().putBoolean(key, value).commit()
    }

    fun putString(key: String, value: String) {
        getPreferences().edit().putString(key, value).commit()
    }

    fun getMonitorTypes() = monitorTypes

    fun getApplication(): Application? {
        return application
    }

    fun setApplication(application: Application?) {
        this.application = application
    }

    /**
     * 抽样率转换
     */
    fun shouldSample(typeRate: Int): Boolean {
        // typeRate is a percentage: 25 becomes 0.25 and passes when nextDouble() is at most 0.25,
        // about a quarter of calls; 0 or below never samples, 100 or more always does.
        val realRate = typeRate * 0.01
        if (realRate <= 0) {
            return false
        }
        return realRate >= 1 || random.nextDouble() <= realRate
    }
}
