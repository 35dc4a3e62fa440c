/*
 * Finds and caches the current process name. It reads /proc/<pid>/cmdline first. If that fails, it
 * asks the system: Application.getProcessName on API 28 and up, or
 * ActivityThread.currentProcessName through reflection on older versions. isMainProcess compares
 * the name with the package name.
 */
package apm

import android.app.Application
import android.os.Build
import android.os.Process
import app.AppContext
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ProcessNameHelper {

    /**
     * 当前进程名
     */
    private var processName: String? = null

    /**
     * 从系统API中获取当前进程名
     */
    private fun getProcessNameFromSystem(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up uses the public call and skips reflection.
            return Application.getProcessName()
        }

        try {
            // 反射解决问题
            val clazz: Class<*> = Class.forName("android.app.ActivityThread")
            val methodCurrentProcess: Method = clazz.getDeclaredMethod("currentProcessName")
            val result: Any? = methodCurrentProcess.invoke(null)
            // A null result makes this cast throw.
            return result as String
        } catch (e: ClassNotFoundException) {
            // Each reflection failure is rethrown unchecked, so getProcessName fails instead of
            // returning null.
            throw RuntimeException(e)
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 读取文件系统中的进程文件，获取进程名
     */
    private fun readProcessNameFromProc(): String? {
        var processName: String? = null
        try {
            processName = File("/proc/" + Process.myPid() + "/cmdline").readText().trim(' ', '\u0000')
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return processName
    }

    /**
     * 获取进程名
     */
    fun getProcessName(): String {
        var processName: String? = this.processName
        // The cache is not synchronized, so simultaneous first calls may each read the name.
        if (processName == null) {
            processName = readProcessNameFromProc()
            if (processName != null) {
                this.processName = processName
            }
        }
        if (processName == null) {
            processName = getProcessNameFromSystem()
            this.processName = processName
        }
        return processName!!
    }

    /**
     * 是主进程
     */
    fun isMainProcess(): Boolean {
        val context = AppContext.getInstance()
        // Only the process named exactly after the package counts; a process such as
        // "com.app:push" does not match.
        return context.packageName == getProcessName()
    }
}
