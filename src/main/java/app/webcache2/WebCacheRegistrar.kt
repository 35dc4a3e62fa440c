/*
 * Wires eight WebCache monitoring interfaces to concrete classes through ServiceFacade.
 * registerMonitors registers one provider lambda per interface; each lambda forwards its Class
 * argument to a private factory, and every factory ignores that argument and returns a new
 * instance of a fixed class. Some implementations do not share their interface's name:
 * CacheMatchListener maps to WebCacheMatchMonitor, AutoLogConfig to PreloadMonitor and
 * WebCacheTracker to WebCacheMonitor.
 */
package app.webcache2

import com.netease.cloudmusic.live.webcache.monitor.WebCacheDownloadMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheDownloadMonitorImpl
import com.netease.cloudmusic.live.webcache.monitor.WebCacheDurationMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheDurationMonitorImpl
import com.netease.cloudmusic.live.webcache.monitor.WebCacheHitMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheHitMonitorImpl
import com.netease.cloudmusic.live.webcache.monitor.WebCacheMatchIOSMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheMatchIOSMonitorImpl
import com.netease.cloudmusic.live.webcache.monitor.WebCacheMatchSuccessMonitor
import com.netease.cloudmusic.live.webcache.monitor.WebCacheMatchSuccessMonitorImpl
import app.ServiceFacade
import webcache.AutoLogConfig
import webcache.PreloadMonitor
import webcache.WebCacheMonitor
import webcache.WebCacheTracker
import webcache2.CacheMatchListener
import webcache2.WebCacheMatchMonitor

/**
 * WebCache 服务注册器，负责注册所有 WebCache 相关的监控服务
 */
class WebCacheRegistrar {

    /** 创建 WebCache 命中监控实例 */
    private fun createHitMonitor(c: Class<*>): WebCacheHitMonitor = WebCacheHitMonitorImpl()

    /** 创建 WebCache 耗时监控实例 */
    private fun createDurationMonitor(c: Class<*>): WebCacheDurationMonitor = WebCacheDurationMonitorImpl()

    /** 创建 WebCache iOS 匹配监控实例 */
    private fun createMatchIOSMonitor(c: Class<*>): WebCacheMatchIOSMonitor = WebCacheMatchIOSMonitorImpl()

    /** 创建 WebCache 匹配成功监控实例 */
    private fun createMatchSuccessMonitor(c: Class<*>): WebCacheMatchSuccessMonitor = WebCacheMatchSuccessMonitorImpl()

    /** 创建 WebCache 下载监控实例 */
    private fun createDownloadMonitor(c: Class<*>): WebCacheDownloadMonitor = WebCacheDownloadMonitorImpl()

    /** 创建 WebCache 缓存匹配监听器实例 */
    private fun createCacheMatchListener(c: Class<*>): CacheMatchListener = WebCacheMatchMonitor()

    /** 创建 WebCache 自动日志配置实例 */
    private fun createAutoLogConfig(c: Class<*>): AutoLogConfig = PreloadMonitor()

    /** 创建 WebCache 追踪实例 */
    private fun createWebCacheTracker(c: Class<*>): WebCacheTracker = WebCacheMonitor()

    /**
     * 注册所有 WebCache 监控服务到 ServiceFacade
     */
    fun registerMonitors() {
        // The key is the interface class, and the factory's declared return type ensures that the
        // object it produces implements that interface.
        ServiceFacade.registerProvider(WebCacheHitMonitor::class.java) {
            createHitMonitor(it)
        }
        ServiceFacade.registerProvider(WebCacheDurationMonitor::class.java) {
            createDurationMonitor(it)
        }
        ServiceFacade.registerProvider(WebCacheMatchIOSMonitor::class.java) {
            createMatchIOSMonitor(it)
        }
        ServiceFacade.registerProvider(WebCacheMatchSuccessMonitor::class.java) {
            createMatchSuccessMonitor(it)
        }
        ServiceFacade.registerProvider(WebCacheDownloadMonitor::class.java) {
            createDownloadMonitor(it)
        }
        // Registered under the listener interface rather than a monitor type, so a lookup must use
        // CacheMatchListener::class.java to obtain WebCacheMatchMonitor.
        ServiceFacade.registerProvider(CacheMatchListener::class.java) {
            createCacheMatchListener(it)
        }
        // AutoLogConfig lookups receive a PreloadMonitor; nothing here configures it after
        // construction.
        ServiceFacade.registerProvider(AutoLogConfig::class.java) {
            createAutoLogConfig(it)
        }
        // WebCacheTracker lookups receive a WebCacheMonitor, the last of the eight providers.
        ServiceFacade.registerProvider(WebCacheTracker::class.java) {
            createWebCacheTracker(it)
        }
    }
}
