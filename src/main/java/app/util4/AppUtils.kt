/*
 * Caches app-wide values in a singleton. The process name is found by trying up to three sources
 * in order until one gives a non-empty name. The debuggable flag takes a value set through
 * setDebuggable first and otherwise falls back to a value computed from the ApplicationInfo flags.
 */
package app.util4

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import android.util.Log
import app.AppContext
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * App相关工具类
 *
 *
 */

object AppUtils {
    /**
     * Flag computed by checkDebuggable; once it is set, it is never computed again.
     */
    private var debuggableCache: Boolean? = null
    /**
     * Value from setDebuggable; when it is non-null, it wins over the computed flag.
     */
    private var debuggable: Boolean? = null
    private var processName: String? = null
    private var applicationInfo: ApplicationInfo? = null

    /**
     * 查询应用信息
     *
     * @param packageName 查询的包名
     * @param flag        查询的标识
     * @return [ApplicationInfo]
     */
    @JvmStatic
    fun queryApplicationInfo(packageName: String, flag: Int): ApplicationInfo? {
        return try {
            // Returns null both when there is no package manager and when the lookup throws, for
            // example NameNotFoundException for an unknown package.
            AppContext.getInstance().packageManager?.getApplicationInfo(packageName, flag)
        } catch (e: Exception) {
            Log.e("AppUtils", "", e)
            null
        }
    }

    @JvmStatic
    fun getProcessName(): String {
        // An empty result from one source falls through to the next. Only a non-empty name stays
        // cached, so a failed lookup is tried again on each call.
        if (processName.isNullOrEmpty()) {
            processName = getApplicationProcessName()
        }
        if (processName.isNullOrEmpty()) {
            processName = getCurrentProcessName()
        }
        if (processName.isNullOrEmpty()) {
            processName = readProcessCmdline()
        }
        return if (processName.isNullOrEmpty()) "" else processName!!
    }

    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    private fun getCurrentProcessName(): String? {
        var processName: String? = null
        try {
            // Calls ActivityThread.currentProcessName through reflection. Any Throwable, including
            // a missing method, gives null.
            val instance = Class.forName("android.app.ActivityThread")
                .getDeclaredMethod("currentProcessName")
            instance.isAccessible = true
            val result = instance.invoke(null)
            if (result is String) {
                processName = result
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return processName
    }

    private fun getApplicationProcessName(): String? {
        // Application.getProcessName exists only from API 28 (P), so older releases get null and
        // move on to the next source.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else null
    }

    private fun readProcessCmdline(): String {
        val pid = Process.myPid()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // The cmdline file separates its arguments with NUL characters. Trimming every
            // character at or below a space removes leading and trailing NULs and whitespace from
            // the first line.
            val cmdLine = reader.readLine().trim { it <= ' ' }

            try {
                reader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return cmdLine
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            reader?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        // Reached only after an IOException, for example when the file cannot be opened.
        return ""
    }

    /**
     * 获取App的包名
     *
     * @return App的包名
     */
    @JvmStatic
    fun getAppPackageName(): String {
        return AppContext.getInstance().packageName
    }

    /**
     * 是否是Debug模式
     * @return debuggable?
     */
    @JvmStatic
    fun isDebuggable(): Boolean {
        // Checks the override first, then the cached computed flag, and only then computes it. The
        // computed value is stored inside checkDebuggable.
        var result = debuggable
        if (result == null) {
            result = debuggableCache
            if (result == null) {
                result = checkDebuggable(getAppPackageName())
            }
        }
        return result
    }

    /**
     * Same as isDebuggable.
     */
    @JvmStatic
    fun isDebug(): Boolean = isDebuggable()

    /**
     * 校验是否是调试模式
     *
     * @param packageName packageName
     * @return debuggable?
     */
    private fun checkDebuggable(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            return false
        }
        // Tries the context's own ApplicationInfo first and falls back to a package manager query.
        // The result is cached for later calls.
        if (applicationInfo == null) {
            applicationInfo = runCatching { AppContext.getInstance().applicationInfo }.getOrNull()
        }
        if (applicationInfo == null) {
            applicationInfo = queryApplicationInfo(packageName, 0)
        }
        // With no ApplicationInfo, the method returns false and caches nothing, so the next call
        // tries again.
        val info = applicationInfo ?: return false
        if (debuggableCache == null) {
            debuggableCache = (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
        return debuggableCache!!
    }

    /**
     * 设置debuggable
     *
     * @param debuggable 是否是调试模式
     */
    @JvmStatic
    fun setDebuggable(debuggable: Boolean) {
        // Takes effect on the next isDebuggable call, whatever computed value is already cached.
        AppUtils.debuggable = debuggable
    }
}
