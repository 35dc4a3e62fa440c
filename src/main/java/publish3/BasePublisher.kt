/*
 * Gives PublishHost fixed answers: a shared coroutine scope, logger objects as processor and
 * callback, constant flags, and one upload handler for each resource type. Subclasses supply
 * isDebugMode, which ConditionHolder reads through a lambda set when an instance is created.
 */
package publish3

import android.content.Context
import app.interceptor.PublishUploadTask
import app.publish.upload.ImageUploadHandler
import app.publish.upload.VideoUploader
import app.publish.upload.VoiceUploader
import app.publish.upload.ZipUploader
import com.netease.cloudmusic.core.publish.base.ImgConfigInfo
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import config.ConditionHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import provider.PublishHost
import publish.engine.PublishEngineLogger
import publish.errorlog.PublishErrorLogger
import publish.tasks.PublishCallback
import publish4.TaskCallback

abstract class BasePublisher(private val applicationContext: Context, private val bizType: String) :
    PublishHost {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val imageHelper = PublishEngineLogger(this)
    private val fileHelper = PublishErrorLogger(this)

    init {
        // The lambda calls isDebugMode each time it runs, and each new instance replaces the
        // lambda set by the previous one.
        ConditionHolder.condition = {
            isDebugMode()
        }
    }

    override fun getSession(): CoroutineScope = scope

    override fun getImageProcessor(): PublishCallback = imageHelper

    override fun getNetworkConfig(): TaskCallback = fileHelper

    override fun getVersionCode(): Int = Int.MAX_VALUE

    override fun isTestEnvironment(): Boolean = true

    override fun getContext(): Context = applicationContext

    override fun getImgConfig(): ImgConfigInfo? = null

    override fun getAppId(): String = bizType

    override fun isPublishEnabled(): Boolean = false

    /**
     * A new handler is created on each call; any type other than image, video, voice or zip throws
     * IllegalArgumentException.
     */
    override fun getResourceHandler(type: PublishResourceType): PublishUploadTask {
        return when (type) {
            PublishResourceType.TYPE_IMAGE -> ImageUploadHandler(this)
            PublishResourceType.TYPE_VIDEO -> VideoUploader(this)
            PublishResourceType.TYPE_VOICE -> VoiceUploader(this)
            PublishResourceType.TYPE_ZIP -> ZipUploader(this)
            else -> throw IllegalArgumentException("未匹配 $type 到对应的上传处理器~")
        }
    }
}
