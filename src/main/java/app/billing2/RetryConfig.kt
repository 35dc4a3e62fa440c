/*
 * Holds billing retry timings, read once from the custom config when the object is first used.
 * Each key that is missing keeps its default, as do all values if loading fails. Setters are
 * private, so values change only in this initializer.
 */
package app.billing2

import app.ServiceFacade
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

object RetryConfig {

    var maxTime: Long = 5000
        private set

    var gapTime: Long = 50
        private set

    var waitTime: Long = 2000
        private set

    var retryConnectionTime: Long = 3000
        private set

    var retryConnectionCount: Long = 3
        private set

    init {
        try {
            val service: ICustomConfig? = ServiceFacade.getService(ICustomConfig::class.java)
            val conf = service?.getMainAppCustomConfig(
                JSONObject(),
                "global#googlePayRetryTimeConfig"
            )
            // If reading one key throws, every later key is skipped and keeps its default.
            conf?.getLong("maxTime")?.let { maxTime = it }
            conf?.getLong("gapTime")?.let { gapTime = it }
            conf?.getLong("waitTime")?.let { waitTime = it }
            conf?.getLong("retryConnectionTime")?.let { retryConnectionTime = it }
            conf?.getLong("retryConnectionCount")?.let { retryConnectionCount = it }
        } catch (_: Throwable) {
            // 配置读取失败时使用默认值，不影响主流程
        }
    }
}
