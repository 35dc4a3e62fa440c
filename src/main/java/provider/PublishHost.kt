/*
 * Declares what a publishing flow needs from its host: a Context, JSON serialization, image and
 * upload configuration, environment and debug flags, a coroutine scope, per-resource upload tasks
 * and two callbacks. Only getDominantColorHex has a body; every other member must be supplied by
 * the implementer. getDominantColorHex relies only on DominantColorExtractor and the Android Color
 * channel accessors.
 */
package provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import app.interceptor.PublishUploadTask
import app.interceptor.Uploader
import app.palette.DominantColorExtractor
import com.netease.cloudmusic.core.publish.base.ImgConfigInfo
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlinx.coroutines.CoroutineScope
import java.io.Serializable
import publish.tasks.PublishCallback
import publish4.TaskCallback

interface PublishHost {
    fun getContext(): Context
    fun toJsonString(data: Serializable?): String
    fun getImgConfig(): ImgConfigInfo?
    fun isTestEnvironment(): Boolean
    fun getAppId(): String

    fun getDominantColorHex(bitmap: Bitmap): String {
        // "#" followed by the hex form of each RGB channel of the dominant color
        val color = DominantColorExtractor.dominantColor(bitmap)
        return "#" + DominantColorExtractor.toPaddedHex(Color.red(color)) +
            DominantColorExtractor.toPaddedHex(Color.green(color)) +
            DominantColorExtractor.toPaddedHex(Color.blue(color))
    }

    fun isPublishEnabled(): Boolean
    fun getUploadConfig(): Uploader
    fun getConfigDouble(configName: String, key: String): Double
    fun getVersionCode(): Int
    fun getSession(): CoroutineScope
    fun getResourceHandler(type: PublishResourceType): PublishUploadTask
    fun isDebugMode(): Boolean
    fun getNetworkConfig(): TaskCallback
    fun getImageProcessor(): PublishCallback
}
