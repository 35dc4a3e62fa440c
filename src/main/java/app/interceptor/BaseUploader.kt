/*
 * Runs the shared part of uploading one publish resource: start stores the scope, task id, entity
 * and handler, and must come before execute, which reads them as lateinit properties. execute
 * skips the upload when the entity already has an upload result. Otherwise it turns the entity's
 * local path into a Uri, passes it through resolveUri, checks that the file exists and runs the
 * subclass's doUpload on the IO dispatcher. Every failure path goes through handleUploadFailure,
 * which sets the entity's progress and notifies publishBridge on the main dispatcher. copyToLocal
 * is a helper that subclasses can call to copy a Uri into a local file.
 */
package app.interceptor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.exif.MediaFiles
import app.upload.UriFileChecker
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import config.Interceptor2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import provider.PublishHost
import publish.tasks.PublishCallback
import publish4.PublishStatisticEvent
import java.io.File

/**
 * Description: base uploader， 封装了公共的上传执行流程
 */
internal abstract class BaseUploader(
    val provider: PublishHost
) : PublishUploadTask {
    protected val bizType = provider.getAppId()
    protected val context: Context = provider.getContext()
    protected val publishBridge: PublishCallback = provider.getImageProcessor()
    /**
     * Read from provider.isDebugMode() on first access and kept for the life of this instance; in
     * this class only the statistic event in copyToLocal uses it.
     */
    private val onlineDomain: Boolean by lazy { provider.isDebugMode() }
    protected val isOnlineDomain: Boolean
        get() = onlineDomain
    protected val uploadGuard: Interceptor2 = UploadQuitGuard(this)
    protected lateinit var scope: CoroutineScope
    protected lateinit var taskId: String
    protected lateinit var entity: PublishResEntity
    protected lateinit var handler: (PublishResourceType, String, String) -> Unit
    /**
     * This field is only ever assigned 0 or -1: resetState sets 0 and cancel sets -1, which is the
     * value isCancelled checks.
     */
    private var progress = 0f

    /**
     * True from cancel() until the next execute() resets the state.
     */
    internal val isCancelled: Boolean
        get() = progress == -1f

    override fun start(scope: CoroutineScope, taskId: String, entity: PublishResEntity, handler: (PublishResourceType, String, String) -> Unit) {
        this.scope = scope
        this.taskId = taskId
        this.entity = entity
        this.handler = handler
    }

    override fun execute() {
        // Resetting first clears a cancel left over from an earlier run, so a task that is
        // executed again is no longer seen as cancelled.
        resetState()
        publishBridge.onResourceSucceeded(taskId, entity)
        when {
            // An entity that already carries an upload result is marked finished and reported
            // without being uploaded again.
            entity.uploadResult != null -> {
                entity.putFinishedProgress()
                publishBridge.onResourceAdded(taskId, entity)
            }
            else -> {
                val uri = Uri.parse(entity.localPath)
                // A localPath that parses to a Uri with no path fails with -9997, which
                // handleUploadFailure maps to progress -2.
                if (uri.path == null) {
                    handleUploadFailure(-9997, "path异常：${entity.localPath}")
                    PublishStatisticEvent("PublishResBaseUploader")
                        .addParam("bizType", bizType)
                        .addParam("taskId", taskId)
                        .addParam("sourceUri", entity.localPath)
                        .addParam(
                            "msg",
                            "原始文件的path解析出错~ "
                        )
                        .send()
                    return
                }

                resolveUri(uri) { upload ->
                    if (UriFileChecker.exists(upload, bizType, taskId)) {
                        // doUpload runs on the IO dispatcher, and any Throwable it throws becomes
                        // failure -9996. That code maps to progress -1 because -9996 is not in
                        // retryInValidCodes.
                        scope.async(Dispatchers.IO) {
                            try {
                                doUpload(upload)
                            } catch (t: Throwable) {
                                handleUploadFailure(-9996, t.message.toString())
                            }
                        }
                    } else {
                        PublishStatisticEvent("PublishResBaseUploader")
                            .addParam("bizType", bizType)
                            .addParam("taskId", taskId)
                            .addParam("sourceUri", upload.toString())
                            .addParam("msg", "原始文件不存在~ ")
                            .addParam(
                                "WRITE_EXTERNAL_STORAGE",
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                            .addParam(
                                "READ_EXTERNAL_STORAGE",
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                            )
                            .send()
                        // The failure is logged first with the storage permission states, then
                        // reported with -9998, which gives progress -2.
                        handleUploadFailure(-9998)
                    }
                }
            }
        }
    }

    abstract fun doUpload(uri: Uri)
    override fun cancel() {
        progress = -1f
    }

    open fun copyToLocal(uri: Uri, type: PublishResourceType): File? {
        publishBridge.onFileSelected(taskId, uri, type)
        val copied = MediaFiles.copyUriToFile(uri, type == PublishResourceType.TYPE_IMAGE, taskId, provider.getAppId())
        return when {
            copied != null -> {
                // When the copy's path differs from the source's path, the copy is recorded in
                // tempCopyFile; a copy at the same path is returned without being recorded.
                if (!TextUtils.equals(copied.path, uri.path)) uploadLocalFile(copied.absolutePath)
                copied
            }
            else -> {
                PublishStatisticEvent("PublishAbroadFileUploadBridge")
                    .addParam("bizType", bizType)
                    .addParam("taskId", taskId)
                    .addParam("sourceUri", uri.toString())
                    .addParam("isOnlineDomain", isOnlineDomain)
                    .addParam("isOnlineDomain", isOnlineDomain)
                    .addParam(
                        "WRITE_EXTERNAL_STORAGE",
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    )
                    .addParam(
                        "READ_EXTERNAL_STORAGE",
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    )
                    .addParam("msg", "复制文件失败~ ")
                    .send()
                // Content-scheme sources fail with -9994 (progress -1), and any other scheme fails
                // with -9993 (progress -2).
                handleUploadFailure(if ("content".equals(uri.scheme, ignoreCase = true)) -9994 else -9993, "")
                null
            }
        }
    }

    protected fun uploadLocalFile(path: String) {
        // Main.immediate runs the block at once when already on the main thread and dispatches it
        // there otherwise, so this method always changes tempCopyFile on the main thread.
        scope.launch(Dispatchers.Main.immediate) {
            entity.tempCopyFile.add(path)
            publishBridge.onResourcePathResolved(taskId, entity, path)
        }
    }

    protected fun handleUploadFailure(code: Int, msg: String? = null) {
        scope.launch(Dispatchers.Main.immediate) {
            // Example: -9998 is in retryInValidCodes and sets progress -2f, while -9996 is not and
            // sets -1f.
            when (code) {
                in retryInValidCodes -> entity.progress = -2f
                else -> entity.progress = -1f
            }
            publishBridge.onResourceError(taskId, entity, code, msg)
        }
    }

    /**
     * The default passes the Uri on unchanged. A null callback means nothing runs, so execute
     * neither uploads nor fails.
     */
    open fun resolveUri(uri: Uri, upload: ((uri: Uri) -> Unit)?) {
        upload?.invoke(uri)
    }

    open fun resetState() {
        progress = 0f
        entity.resetProgress()
    }

    companion object {
        /**
         * The set lives in the companion and is mutable, so any change to it applies to every
         * uploader instance.
         */
        val retryInValidCodes = mutableSetOf(-9997, -9998, -9993, -8999, -8998, -8992, -1)
    }
}
