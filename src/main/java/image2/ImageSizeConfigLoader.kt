/*
 * Fetches the "global#imageSize" custom config on the IO dispatcher and parses it into an
 * ImageSizeConfig. runBlocking holds the calling thread until that fetch finishes. Callers get
 * null when the config service, the config or its content is missing.
 */
package image2

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.live.image.opt.meta.ImageSizeConfig
import app.ServiceFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * @description:加载图片大小配置
 */
object ImageSizeConfigLoader {

    /**
     * 加载图片大小配置
     */
    fun loadImageSizeConfig(): ImageSizeConfig? {
        var imageSizeConfig: ImageSizeConfig? = null

        // 使用 coroutine 在 io 线程中执行耗时操作
        runBlocking {
            // 在 io 线程中执行耗时操作
            imageSizeConfig = withContext(Dispatchers.IO) {
                val jsonObject = ServiceFacade.getService(ICustomConfig::class.java)
                    ?.getMainAppCustomConfig(JSONObject(), "global#imageSize")

                // An empty JSON object counts as no config, so a size of 0 falls through to null
                // instead of parsing an empty object.
                if (jsonObject != null && jsonObject.size > 0) {
                    // image size meta exist
                    return@withContext ImageSizeConfig.fromJson(jsonObject.toJSONString())
                }
                null
            }
        }
        return imageSizeConfig
    }
}
