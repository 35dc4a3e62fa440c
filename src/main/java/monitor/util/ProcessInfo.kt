/*
 * Finds the current process name and caches it, reading the process's /proc cmdline file first and
 * asking the framework only if that fails. The name is then used to tell the main process and the
 * heap analysis process apart.
 */
package monitor.util

import android.app.Application
import android.os.Build
import android.os.Process
import com.kwai.koom.base.MonitorManager
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

// 进程信息
object ProcessInfo {

    private var processName: String? = null

    fun getProcessName(): String {
        // Once cached, the name is returned without another lookup.
        processName?.let { return it }
        val processNameFromFile = readProcessNameFromCmdline()
        if (processNameFromFile != null) {
            processName = processNameFromFile
            return processName!!
        }
        // Reached only when reading cmdline threw; any failure on this path is rethrown as a
        // RuntimeException.
        val processNameFromAT = readProcessNameFromActivityThread()
        processName = processNameFromAT
        return processName!!
    }

    private fun readProcessNameFromActivityThread(): String {
        // Android P and later expose the name directly; older versions call
        // ActivityThread.currentProcessName by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        } else try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val m: Method = activityThread.getDeclaredMethod("currentProcessName", *arrayOfNulls<Class<*>>(0))
            return m.invoke(null) as String
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        }
    }

    private fun readProcessNameFromCmdline(): String? {
        var name: String? = null
        try {
            val file = File("/proc/" + Process.myPid() + "/cmdline")
            name = file.readText().trim(' ', '\u0000')
        } catch (th: Exception) {
            th.printStackTrace()
        }
        return name
    }

    fun isHeapAnalysis(): Boolean {
        return getProcessName().contains("heap_analysis")
    }

    fun isMainProcess(): Boolean {
        // True when the name equals the application's package name.
        return MonitorManager.getApplication().packageName == getProcessName()
    }
}
