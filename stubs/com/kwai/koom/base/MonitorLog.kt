// Stand-in for KOOM's monitor base (com.kwai.koom:koom-monitor-base, not served): MonitorLog, the
// monitors' logger, writing to android.util.Log.
package com.kwai.koom.base

import android.util.Log

object MonitorLog {
    @JvmStatic
    fun i(tag: String, msg: String): Int = Log.i(tag, msg)
}
