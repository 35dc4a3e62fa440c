package app.runtime

import android.app.ActivityManager
import android.content.Context
import app.AppContext
import app.ServiceFacade
import com.netease.cloudmusic.core.statistic.IStatistic

fun logMemoryUsage(mspm: String, level: Int = 0) {
    val total = Runtime.getRuntime().totalMemory()
    val free = Runtime.getRuntime().freeMemory()
    // This is the free share of the heap, not the used share: 64 MB free of 256 MB total gives
    // 0.25. A non-positive total logs -1 instead of dividing.
    val usage = if (total <= 0) -1f else free * 1.0f / total

    val memoryInfo = ActivityManager.MemoryInfo()
    val activityManager = AppContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(memoryInfo)
    // Nothing is logged when getService returns null.
    ServiceFacade.getService(IStatistic::class.java)?.logDevBI(
        mspm,
        "runtimeMemUsage", usage,
        "runtimeMemFree", free,
        "runtimeMemTotal", total,
        "machineTotalMem", memoryInfo.totalMem,
        "machineAvailMem", memoryInfo.availMem,
        "machineThresholdMem", memoryInfo.threshold,
        "isLowMemory", memoryInfo.lowMemory,
        "level", level,
    )
}
