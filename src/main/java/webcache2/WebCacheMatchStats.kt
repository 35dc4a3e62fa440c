/*
 * Counts requests, hit checks and failures with atomic counters. It forwards them, with the
 * configured match mode, device name and cache strategy, to WebCacheMatchSuccessMonitor when that
 * service is found.
 */
package webcache2

import app.ServiceFacade
import com.netease.cloudmusic.live.webcache.monitor.WebCacheMatchSuccessMonitor
import java.util.concurrent.atomic.AtomicLong

/**
 * 缓存匹配统计数据
 */
class WebCacheMatchStats {

    private var matchMode: String? = null
    private var devName: String? = null
    private var cacheStrategy: String? = null

    /**
     * A failed match still counts as a hit when hit is true, but not as a direct hit or a check.
     */
    fun recordMatchFailure(url:String, hit:Boolean, msg:String) {
        if(hit) {
            hits.incrementAndGet()
        }
        failures.incrementAndGet()
        // Config fields that were never set are passed as the string "null" through toString().
        ServiceFacade.getService(WebCacheMatchSuccessMonitor::class.java)?.matchFail(url, matchMode.toString(), devName.toString(), cacheStrategy.toString(), hit, msg)
    }

    // 记录请求
    fun recordRequest() {
        requests.incrementAndGet()
    }

    // 记录命中
    fun recordHit(hit: Boolean) {
        if (hit) {
            hits.incrementAndGet()
            directHits.incrementAndGet()
        }
        totalChecks.incrementAndGet()
    }

    fun setConfig(matchMode: String?, devName: String?, cacheStrategy: String?) {
        this.matchMode = matchMode
        this.devName = devName
        this.cacheStrategy = cacheStrategy
    }

    fun reportSuccess() {
        // Counters are read one at a time and never reset, so totals keep adding up across
        // reports.
        ServiceFacade.getService(WebCacheMatchSuccessMonitor::class.java)?.matchSuccess(matchMode.toString(), devName.toString(), cacheStrategy.toString(), requests.get(), totalChecks.get(), hits.get(), directHits.get())
    }

    private val requests = AtomicLong()
    private val hits = AtomicLong()
    private val directHits = AtomicLong()
    private val totalChecks = AtomicLong()
    private val failures = AtomicLong()
}
