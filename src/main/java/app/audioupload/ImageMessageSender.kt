/*
 * Turns a list of image URI strings into chat image messages. Each URI is first resolved to a
 * local file: content URIs are copied into a cache file on the IO dispatcher. Each file is then
 * hashed, wrapped in a message and uploaded to the image bucket, which yields either an upload
 * result or null per image. Sending writes the uploaded URL and MD5 into the message's image
 * attachment, sends it through the session operator and posts the send result to the
 * sending-progress LiveData. A failed upload marks its message as failed and returns null, so that
 * image is skipped at send time.
 */
package app.audioupload

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.AppContext
import app.ServiceLocator
import imagesave.StreamToCacheFile
import app.livedata.observeForeverOnce
import app.media.ContentUriHelper
import app.media.Md5Utils
import app.paging.PageResult2
import app.res.StringRes
import app.util4.ToastUtils
import chat.message.MessageResource
import com.netease.appcommon.aws.AwsBucketConfig
import com.netease.cheers.message.impl.input.ImageChooseData
import com.netease.cheers.message.impl.input.ImageUploadSuccessData
import com.netease.cheers.message.impl.session2.SessionOnlineKey
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.FinalAwsSuccessMeta
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.io.InputStream

class ImageMessageSender(
    sessionId: MutableLiveData<String>,
    scope: CoroutineScope,
    sendingProgress: MutableLiveData<PageResult2<IMMessage, Void>>
) : MessageSender<List<String>, List<ImageUploadSuccessData?>>(
    sessionId,
    scope,
    sendingProgress
) {

    /**
     * Builds a message that points only at the local file and its MD5; the remote URL is filled in
     * later by sendImageMessage.
     */
    private fun createImageMessage(chooseData: ImageChooseData): IMMessage {
        val extra = mutableMapOf<String, Any?>()

        return getSessionOperator().convertResource(
            MessageResource.image(
                chooseData.file,
                chooseData.fileMd5,
                "",
                extra,
            )
        )
    }

    /**
     * Returns null when the resolver yields no stream, or when the copy throws, in which case the
     * exception and its stack trace are logged first; finally closes any stream that was opened.
     */
    private fun copyUriToFile(uri: Uri): File? {
        var inputStream: InputStream? = null

        return try {
            inputStream = AppContext.getApplication()
                .contentResolver.openInputStream(uri) ?: return null

            // 把流写入缓存文件
            val file = StreamToCacheFile.writeToCache(inputStream)
            file

        } catch (t: Exception) {
            t.printStackTrace()
            SessionOnlineKey("saveImageFail")
                .withParam(
                    "exception", t.message
                )
                .withParam("stack", t.stackTraceToString())
                .log()
            null

        } finally {
            inputStream?.close()

        }
    }

    /**
     * The url and md5 are copied into the attachment only when it is an ImageAttachment; other
     * attachment types are sent unchanged.
     */
    private fun sendImageMessage(data: ImageUploadSuccessData) {
        val imageAttachment = data.msg.attachment

        if (imageAttachment is ImageAttachment) {
            imageAttachment.url = data.url
            imageAttachment.md5 = data.fileMd5
        }
        // Forwards exactly one send result to the progress LiveData.
        getSessionOperator().sendMessage(data.msg, false).observeForeverOnce {
            getSendingProgress().postValue(it)
        }
    }

    /**
     * 独立方法：上传图片并返回结果
     */
    private suspend fun uploadImage(
        currentScope: CoroutineScope,
        message: IMMessage
    ): ImageUploadSuccessData? {
        // A message without an image attachment yields null and is not marked as failed.
        val imageAttachment = message.attachment as? ImageAttachment ?: return null
        val file = File(imageAttachment.path)
        val md5 = imageAttachment.md5
        val awsS3UploadService = ServiceLocator.getService(IAwsS3UploadService::class.java)
        val uploadConfig = AwsS3UploadConfig.newBuilder().setFile(file)
            .setBucketType(AwsBucketConfig.IMAGE_BUCKET).build()

        // Any throwable, including a failed cast of the upload result, becomes a null URL, so
        // errors and empty URLs share the failure path below.
        val url = try {
            (awsS3UploadService.uploadGetUrlSync(file, uploadConfig) as FinalAwsSuccessMeta).url
        } catch (t: Throwable) {
            SessionOnlineKey("uploadImageFail").withParam("result", t.message)
                .withParam("e", t.stackTraceToString()).log()
            null
        }

        // 上传失败
        if (url.isNullOrEmpty()) {
            SessionOnlineKey("uploadImageEmptyUrl").withParam("url", url).log()
            // The failure mark runs on the main dispatcher.
            currentScope.launch(Dispatchers.Main) {
                this@ImageMessageSender.markSendFailed(message)
            }
            return null
        }

        return ImageUploadSuccessData(message, file, md5, url)
    }

    /**
     * Handles one existing message: it uploads and, only on success, sends on the main dispatcher.
     */
    override suspend fun sendMessage(
        currentScope: CoroutineScope,
        source: IMMessage
    ) {
        // 上传单个图片
        val uploadResult = this.uploadImage(currentScope, source)

        // 成功后，发送
        if (uploadResult != null) {
            currentScope.launch(Dispatchers.Main) { sendImageMessage(uploadResult) }
        }
    }

    override fun isMainThread(): Boolean {
        return true
    }

    /**
     * Example: three URIs where the second copy fails give copyResults [f1, null, f3], so there
     * are two pairs and two results, and result positions no longer match input positions.
     */
    override suspend fun process(
        currentScope: CoroutineScope, input: List<String>
    ): List<ImageUploadSuccessData?> {
        if (input.isEmpty()) return emptyList()

        return try {
            // 第1步：批量 copyUri
            val copyResults = input.map { uriStr ->
                val uri = Uri.parse(uriStr)
                // Copies run concurrently and are all awaited before any hashing starts.
                getScope().async(Dispatchers.IO) {
                    if (ContentUriHelper.isContentUri(uri)) {
                        copyUriToFile(uri)
                    } else {
                        // A non-content URI is used as a file path directly; a URI with no path
                        // becomes File("").
                        File(Uri.parse(uriStr).path.orEmpty())
                    }
                }
            }.map { it.await() }

            // 第2步：批量计算 MD5
            val pairs = copyResults.mapNotNull { file ->
                file?.let { f -> ImageChooseData(f, Md5Utils.computeMd5(f)) }
            }

            // 第3步：批量创建消息并上传（每个上传内部会等待上传完成）
            pairs.map { imageChooseData ->
                currentScope.async() {
                    val message = createImageMessage(imageChooseData)
                    uploadImage(this, message)
                }
            }.map { it.await() }

        } catch (t: Throwable) {
            // A throw during copying, hashing or uploading drops the whole batch: a toast is shown
            // and the empty list means nothing is delivered.
            t.printStackTrace()
            ToastUtils.show(StringRes.imageSendFailed)
            emptyList()
        }
    }

    override suspend fun deliver(
        currentScope: CoroutineScope,
        result: List<ImageUploadSuccessData?>
    ) {
        // Null entries from failed uploads are skipped, and each remaining image is sent on its
        // own.
        result.map {
            if (it != null) {
                sendImageMessage(it)
            }
        }
    }
}
