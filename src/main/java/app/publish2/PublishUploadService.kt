/*
 * An upload bridge for one business type. It gives the publish framework three helpers, a task
 * logger, an error log sink and an S3 bucket provider, and each is built with this service as its
 * host. Drafts become JSON only when they are ResFilePublishDraftEntity.
 */
package app.publish2

import android.content.Context
import com.netease.appcommon.upload.ResFilePublishDraftEntity
import com.netease.appservice.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import app.domain.DomainConfig
import app.interceptor.Uploader
import app.network.callback.MoshiFactory
import publish.tasks.PublishCallback
import publish4.TaskCallback
import java.io.Serializable
import app.ServiceFacade
import upload2.DefaultUploadBridge

class PublishUploadService(
    private val applicationContext: Context,
    private val bizType: String
) : DefaultUploadBridge(applicationContext, bizType) {
    override fun getImageProcessor(): PublishCallback = taskUploader
    override fun getNetworkConfig(): TaskCallback = logger
    override fun getUploadConfig(): Uploader = bucketProvider
    /**
     * Always reports a non-test environment. Debug mode follows DomainConfig.
     */
    override fun isTestEnvironment(): Boolean = false
    override fun isDebugMode(): Boolean = DomainConfig.getInstance().isDebugMode()

    private val taskUploader = PublishUploadTask(this)
    private val logger = LogSinkAdapter(this)
    private val bucketProvider = S3BucketProvider(this)

    override val uploadService: IAwsS3UploadService
        get() = resolveUploadService()

    /**
     * Fetched from ServiceFacade on the first read of uploadService, then reused. Kotlin lazy
     * synchronizes that first read by default.
     */
    private val uploadServiceLazy by lazy {
        ServiceFacade.getService(IAwsS3UploadService::class.java)
    }

    private fun resolveUploadService(): IAwsS3UploadService = uploadServiceLazy

    override fun toJsonString(data: Serializable?): String {
        return (data as? ResFilePublishDraftEntity)
            ?.let { (RetrofitProvider.getMoshi() ?: MoshiFactory.createMoshi()).adapter(ResFilePublishDraftEntity::class.java).toJson(it) }
            ?: run {
                // Null or other data types call onCancelAll and serialize to an empty string.
                getNetworkConfig().onCancelAll()
                ""
            }
    }
}
