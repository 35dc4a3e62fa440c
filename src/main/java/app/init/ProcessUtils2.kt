/*
 * Finds the current process's name and decides whether it is the app's main process, for log
 * prefixes and main-process checks. The name comes from /proc/<pid>/cmdline, or from
 * ActivityManager's running-process list only when that is null or empty. Nothing is cached, so
 * every call repeats the lookup.
 */
package app.init

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import java.io.FileInputStream

/**
 * Process name utilities
 * Provides utility methods related to process identification and checking
 */
object ProcessUtils2 {
    /**
     * Get current process name
     */
    fun getCurrentProcessName(): String? {
        return getProcessName(StartupManager.getApplication())
    }
    
    /**
     * Get process name for the specified context
     */
    fun getProcessName(context: Context?): String? {
        val procName = readProcessName
        return if (TextUtils.isEmpty(procName)) getProcessNameFromAm(context) else procName
    }
    
    /**
     * Read process name from /proc/<pid>/cmdline
     */
    private val readProcessName: String?
        get() {
            val cmdPath = "/proc/" + android.os.Process.myPid() + "/cmdline"
            val data = ByteArray(1024)
            var len = 0
            var ins: FileInputStream? = null
            try {
                ins = FileInputStream(cmdPath)
                // cmdline holds the process name followed by NUL bytes; a single read of at most
                // 1024 bytes is used, so a longer command line is cut short.
                len = ins.read(data)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                ins?.close()
            }
            
            // len stays 0 when opening or reading failed and is -1 for an empty file, so both
            // cases return null.
            if (len > 0) {
                val str = String(data, 0, len, Charsets.UTF_8)
                var start = 0
                var end = str.length - 1
                var trim = false
                // Strip leading and trailing characters <= ' ' (including NUL terminators)
                while (start <= end) {
                    // While trim is false the loop skips leading characters <= ' '; the first
                    // printable one flips trim, and it then walks end back to the last printable
                    // one. Example: "a.b:x\0\0" (length 7) ends with start 0 and end 4, giving
                    // "a.b:x".
                    val cs = if (!trim) str[start] else str[end]
                    if (cs <= ' ') {
                        if (trim) {
                            end--
                        } else {
                            start++
                        }
                    } else if (trim) {
                        break
                    } else {
                        trim = true
                    }
                }
                // An all-blank buffer leaves start past end and returns an empty string, which
                // getProcessName treats like null.
                return str.subSequence(start, end + 1).toString()
            }
            
            return null
        }
    
    /**
     * Get process name from ActivityManager
     */
    private fun getProcessNameFromAm(context: Context?): String? {
        if (context == null) return null
        
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        am?.runningAppProcesses?.forEach { processInfo ->
            if (processInfo != null && processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        
        return null
    }
    
    /**
     * Get process suffix for log classification
     * Example: MainProcess, :remote, etc.
     */
    fun getProcessSuffix(): String {
        return if (isMainProcess()) {
            "MainProcess"
        } else {
            val currentProcName = getCurrentProcessName() ?: ""
            if (TextUtils.isEmpty(currentProcName) || !currentProcName.contains(":")) {
                currentProcName
            } else {
                // Keeps the name from the first ':' on, so "pkg:remote" gives ":remote"; a name
                // without ':' or an empty one is returned whole.
                currentProcName.substring(currentProcName.indexOf(":"))
            }
        }
    }
    
    /**
     * Determine if it's the main process
     */
    fun isMainProcess(): Boolean {
        return isMainProcess(StartupManager.getApplication())
    }
    
    /**
     * Determine if the specified context is the main process
     */
    fun isMainProcess(context: Context?): Boolean {
        val packageName = context?.packageName
        val processName = getProcessName(context)
        // False when the context or package name is null, and a null process name never matches.
        return packageName?.equals(processName, ignoreCase = true) ?: false
    }
}
