/*
 * Keeps the uptime of the last thread-leak monitoring start in the core_apm_leak preferences and
 * caches the SharedPreferences after the first lookup.
 */
package app.leak

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import app.AppContext

object ThreadLeakPrefs {
    private var prefs: SharedPreferences? = null

    private fun getPrefs(): SharedPreferences {
        return prefs ?: AppContext.getApplication()
            .getSharedPreferences("core_apm_leak", Context.MODE_PRIVATE).apply {
                prefs = this
            }
    }

    fun getLastLeakTime(): Long {
        return getPrefs().getLong("core_apm_thread_leak_last_time", 0L).let {
            // 0 means nothing is stored yet: the current uptime is written and returned, so the
            // first call begins a fresh period.
            if (it == 0L) {
                // nothing stored yet: start the period from now
                val lastTime = SystemClock.uptimeMillis()
                setLastLeakTime(
                    lastTime
                )
                return@let lastTime
            }
            return@let it

        }
    }

    /**
     * apply() updates memory at once and writes to disk asynchronously.
     */
    fun setLastLeakTime(time: Long) {
        getPrefs()
            .edit().putLong("core_apm_thread_leak_last_time", time).apply()
    }
}
