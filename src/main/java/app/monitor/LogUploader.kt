/*
 * Buffers log maps in memory and uploads them in batches. log stamps each mutable map with a time,
 * queues it, and schedules at most one pending flush three seconds later on a background
 * coroutine. flush takes and clears the queue under the same lock, converts each entry with
 * toLogItem, and sends each as JSON, ignoring failures.
 */
package app.monitor

import android.os.SystemClock
import android.util.Log
import app.util4.AppUtils
import com.netease.appcommon.monitor.LogItem
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LogUploader{
    private val apiLazy = lazy { RetrofitFactory.createService(RetrofitFactory.getRetrofit(), PointSyncApi::class.java) }
    private val adapterLazy: Lazy<JsonAdapter<LogItem>> = lazy { app.ServiceLocator.getService( INetworkService::class.java).moshi.adapter(LogItem::class.java)}
    private val api by apiLazy
    private val adapter by adapterLazy
    private val pendingLogs = arrayListOf<Map<String, Any?>>()
    private val dispatcher = GlobalScope
    private val startWallTime = System.currentTimeMillis()
    private val startElapsedTime = SystemClock.elapsedRealtime()

    @Volatile
    private var flushScheduled = false
    /**
     * Stamps are wall time at startup plus monotonic elapsed time since then, so changes to the
     * system clock after startup do not shift them.
     */
    private fun currentTime(): Long {
        // 使用 startWallTime 和 elapsedRealtime 运行的时间差获取时间，代替直接获取 System.currentTimeMillis()
        return startWallTime + SystemClock.elapsedRealtime() - startElapsedTime
    }
    private suspend fun flush(){
        val snapshot = synchronized(pendingLogs){
            flushScheduled = false
            pendingLogs.toList().also { pendingLogs.clear() }
        }
        snapshot.forEach { item->
            val items = toLogItem(item) ?: return@forEach
            if(AppUtils.isDebuggable()) Log.d("GMiddleLog",items.toString())
            try {
                api.syncPoints(adapter.toJson(items))
            }catch (e:Throwable){
                //上报失败时忽略
            }
        }

    }
    fun log(item:Map<String, Any?>){
        if(item is MutableMap) {
            //需要map在处理时保留或写入上层当前时间
           item["time"] = currentTime()
        }
        synchronized(pendingLogs){
            pendingLogs.add(item)
            if(!flushScheduled){
                flushScheduled = true
                dispatcher.launch(Dispatchers.Default){
                    delay(3000)//延时
                    flush()
                }
            }
        }    }
}
