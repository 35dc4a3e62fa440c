/*
 * Builds process-detail records of type c_2 through one builder chain that sets name, pid,
 * importance and a default-process flag, either from explicit values or from ActivityManager's
 * running processes. getCurrentProcessDetails reuses getSameUidProcesses and only falls back to
 * buildProcessDetails with readProcessName when the lookup finds nothing.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import x4.f0_2

object ProcessDetailsFactory {

    /**
     * Generates Java overloads so Java callers can omit the trailing defaulted arguments.
     */
    @JvmOverloads
    fun buildProcessDetails(
            processName: String,
            pid: Int = 0,
            importance: Int = 0,
            isDefaultProcess: Boolean = false
    ): f0_2.e_2.d_2.a_2.c_2 {
        return f0_2.e_2.d_2.a_2.c_2.a()
                .e(processName)
                .d(pid)
                .c(importance)
                .b(isDefaultProcess)
                .a()
    }

    fun getSameUidProcesses(context: Context): List<f0_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val defaultProcessName = context.applicationInfo.processName
        // The safe cast gives null when the service is missing, which yields an empty result
        // below.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // runningAppProcesses may be null and may hold null entries; only processes sharing this
        // app's uid are kept.
        return (activityManager?.runningAppProcesses ?: emptyList())
                .filterNotNull()
                .filter { it.uid == uid }
                .map {
                    f0_2.e_2.d_2.a_2.c_2.a()
                            .e(it.processName)
                            .d(it.pid)
                            .c(it.importance)
                            .b(it.processName == defaultProcessName)
                            .a()
                }
    }

    fun getCurrentProcessDetails(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val pid = android.os.Process.myPid()
        // If no same-uid process has c() equal to myPid, the fallback record has importance 0 and
        // false for the flag.
        val currentProcess = getSameUidProcesses(context).firstOrNull { it.c() == pid }
        return currentProcess ?: buildProcessDetails(readProcessName(), pid)
    }

    private fun readProcessName(): String {
        return when {
            // API 33+ asks Process, API 28–32 asks Application (null becomes ""), and older
            // versions get an empty name.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> android.os.Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
            else -> ""
        }
    }
}
