package app.monitor

import android.os.SystemClock
import com.netease.appcommon.monitor.LogItem
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cloudmusic.network.INetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ServiceLocator

object PointLogger {
    private val pendingLogs = ArrayList<Map<String, Any?>>()
    @Volatile
    private var uploadScheduled = false
    private val uploadScope = GlobalScope

    private val startTimeMillis: Long = System.currentTimeMillis()
    private val startElapsedRealtime: Long = SystemClock.elapsedRealtime()

    // Wall-clock time derived from the monotonic clock, so later changes to the system clock don't affect it.
    private fun currentTime(): Long {
        // Example: started at wall time 1_000_000 with elapsed 500; at elapsed 2_500 this returns
        // 1_002_000.
        return startTimeMillis + (SystemClock.elapsedRealtime() - startElapsedRealtime)
    }

    private val pointApi by lazy {
        RetrofitFactory.createService(RetrofitFactory.getRetrofit(), PointSyncApi::class.java)
    }

    private val logAdapter by lazy {
        ServiceLocator.getService(INetworkService::class.java).moshi.adapter(LogItem::class.java)
    }

    private suspend fun uploadPending() {
        // Clearing the flag under the same lock as taking the batch means any log added after this
        // snapshot schedules its own upload.
        val batch = synchronized(pendingLogs) {
            uploadScheduled = false
            pendingLogs.toList().also { pendingLogs.clear() }
        }
        val list = ArrayList<String>()
        for (entry in batch) {
            // Entries that PayLogHelper.toLogItem turns into null are dropped from the batch.
            toLogItem(entry)?.let {
                list.add(logAdapter.toJson(it))
            }
        }
        // Failures are swallowed, and the batch is already cleared, so a failed upload loses those
        // entries.
        runCatching {
            // The list's toString gives "[a, b]", which is a JSON array here because each element
            // is a JSON string.
            pointApi.syncPointList(list.toString())
        }
    }

    fun addLog(map: Map<String, Any?>) {
        // A copy gets the "time" stamp, so read-only maps are stamped too and the caller's map is
        // left as it was.
        val logMap = map.toMutableMap()
        logMap["time"] = currentTime()

        synchronized(pendingLogs) {
            pendingLogs.add(logMap)
            // Logs are batched: one upload is scheduled 3 seconds after the first pending entry.
            if (!uploadScheduled) {
                uploadScheduled = true
                uploadScope.launch(Dispatchers.Default) {
                    delay(3000)
                    uploadPending()
                }
            }
        }
    }
}
