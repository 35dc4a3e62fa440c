/*
 * Uploads a zip resource. doUpload copies the Uri into a local cache file, then launches a
 * coroutine that runs ZipUploadTask on a FilePublishTask and copies its result into a
 * PublishResUploadResult. On the main thread, that coroutine stores the result on entity, marks
 * the progress finished and notifies publishBridge. Any exception in that coroutine, including one
 * rethrown by await, reaches the custom handler and is reported through handleUploadFailure.
 */
package app.publish.upload

import android.net.Uri
import app.interceptor.BaseUploader
import app.publish.upload2.ZipUploadTask
import com.netease.cloudmusic.core.publish.base.data.PublishResUploadResult
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ZipUploader(provider: PublishHost) : BaseUploader(provider) {


    override fun doUpload(uri: Uri) {
        // Without a cache file nothing is launched.
        val cacheFile = copyToLocal(uri, PublishResourceType.TYPE_ZIP) ?: return
        // 增加上传任务异常捕获，避免崩溃
        val exceptionHandler = object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
            CoroutineExceptionHandler {
            // Any exception other than PublishException is reported like a failed doUpload, with
            // -9996.
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                when (exception) {
                    is PublishException -> handleUploadFailure(
                        exception.getErrorCode(),
                        exception.getReason()?.message.orEmpty()
                    )
                    else -> handleUploadFailure(-9996, exception.message.toString())
                }
            }
        }
        // The explicit SupervisorJob becomes the coroutine's parent in place of the scope's Job,
        // so cancelling scope does not cancel this upload, and an uncaught failure goes to
        // exceptionHandler rather than to the scope.
        scope.launch(SupervisorJob() + exceptionHandler) {
            val filePublishTask = FilePublishTask(taskId, uri, cacheFile, uploadGuard, entity)
            entity.resetProgress(scope, "ZipUploadJob")
            val asyncResult =
                async { ZipUploadTask(scope, provider, "ZipUploadJob").upload(filePublishTask) }
            // 存入上传结果集
            val result = PublishResUploadResult()
            // await rethrows a failure of the async block, which also fails this coroutine.
            asyncResult.await().also { taskResult ->
                result.picKey = taskResult.remoteId
                result.nosKey = taskResult.url
                result.url = taskResult.token
                // 对于业务自定义的特殊数据，单独存放到extraMap，以key-value模式
                if (taskResult.extras.isNotEmpty()) {
                    result.extraMap.putAll(taskResult.extras)
                }
            }
            // 切换到主线程处理
            withContext(Dispatchers.Main.immediate) {
                // uploadResult is set before the progress is marked finished and before the bridge
                // is called, so both see the result.
                entity.uploadResult = result
                entity.putFinishedProgress()
                publishBridge.onResourceUploadStart(taskId, entity)
            }
        }
    }
}
