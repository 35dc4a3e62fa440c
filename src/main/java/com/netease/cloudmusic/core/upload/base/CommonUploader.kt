/*
 * Uploads a local file, a storage path or a content URI in two steps: it requests upload metadata
 * (key, bucket) from the repository, then passes the file or URI to an uploader that the factory
 * creates. Path uploads first write a filename into the config, then, like File uploads, register
 * a one-shot observer for the metadata request on the Main dispatcher. That observer either
 * reports failure through the callback or starts the transfer. The suspend variants turn the
 * callback flow into a single result, resuming on the upload key or on the CDN url.
 */
package com.netease.cloudmusic.core.upload.base

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.log2.DebugLog
import app.livedata.ResultObserver
import app.livedata.observeForeverOnce
import app.paging.PageResult2
import app.upload2.UploadRepository
import app.upload2.getWrapperFile
import app.upload2.belongFilePaths
import app.upload2.isFilePath
import app.upload2.isStoragePath
import aws.upload.AwsUploadCallback
import aws.upload.AwsUploadRepository
import aws.upload.AwsUploaderFactory
import aws.upload.FileCheckException
import aws.upload.UploadDataException
import aws.upload.logAwsFailure
import aws.upload.logAwsSuccess
import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.AwsUploadRequestMeta
import com.netease.cloudmusic.core.iaws.AwsUploadResponseMeta
import com.netease.cloudmusic.core.iaws.FinalAwsSuccessMeta
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * needQuick is only forwarded to the uploader factory, and checkParams decides whether a response
 * missing its key or bucket is rejected before any transfer starts.
 */
class CommonUploader(
    private val context: Context,
    private val fetch: AwsUploadRepository = UploadRepository(),
    private val uploadFactory: AwsUploaderFactory,
    private val needQuick: (() -> Boolean)? = null,
    private val checkParams: Boolean = true
) : IAwsS3UploadService {

    val myTag = "AwsS3Uploader"

    /**
     * Returns false for missing paths and for directories, so upload(File) fails with
     * FileCheckException before any network request.
     */
    private fun checkFile(file: File): Boolean {
        return file.exists() && file.isDirectory.not()
    }


    companion object {
        const val DEFAULT_REGION = "ap-southeast-1"
    }

    /**
     * Mutates uploadConfig.filename in place. For belongFilePaths paths, a non-empty existing name
     * is kept. Otherwise the getWrapperFile result is used, or a generated name if that result is
     * empty. An exception is reported through the callback and leaves the name empty, which
     * upload(path) checks. Every other path always overwrites the name with the current millis
     * plus the extension of the MediaStore data path, e.g. "/x/song.mp3" gives "<millis>.mp3".
     * Errors there are swallowed and leave the name unchanged.
     */
    private fun fillFileName(path: String, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        if (path.belongFilePaths()) {
            if (uploadConfig.filename.isEmpty()) {
                try {
                    val fileName = getWrapperFile(path)
                    if (fileName.isNotEmpty()) {
                        uploadConfig.filename = fileName
                    } else {
                        generateFileNameWithConfig(uploadConfig)
                    }
                } catch (e: Exception) {
                    callback?.notifyFailure(e, uploadConfig)
                    return
                }
            }
        } else {
            try {
                val uri = Uri.parse(path)
                val filePath = getFilePathFromContentUri(uri)
                // A data path with no dot yields "", which falls back to a name generated from the
                // config type.
                val fileType = filePath?.substringAfterLast(".", "")
                if (fileType.isNullOrEmpty()) {
                    generateFileNameWithConfig(uploadConfig)
                } else {
                    uploadConfig.filename = "${System.currentTimeMillis()}.$fileType"
                }
            } catch (ignore: Throwable) {
            }


        }
    }

    /**
     * Type "image" becomes "<millis>.jpg"; any other type is used as the extension, e.g. "mp4"
     * gives "<millis>.mp4".
     */
    private fun generateFileNameWithConfig(uploadConfig: AwsS3UploadConfig) {
        uploadConfig.filename = if ("image" == uploadConfig.type) {
            "${System.currentTimeMillis()}.jpg"
        } else {
            "${System.currentTimeMillis()}.${uploadConfig.type}"
        }
    }

    /**
     * observeForeverOnce attaches this observer for a single result. onError wraps the request
     * data in UploadDataException for the callback. onData validates the response and then picks
     * the uploader entry point from the path's form.
     */
    private fun requestToken(path: String, config: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        fetch.requestUpload(AwsUploadRequestMeta(config)).observeForeverOnce(object : ResultObserver<AwsUploadRequestMeta, AwsUploadResponseMeta>() {


            override fun onError(t: PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>?) {
                super.onError(t)
                callback?.notifyFailure(UploadDataException(t?.data), config)
                logAwsFailure(t?.error)
            }

            override fun onData(param: AwsUploadRequestMeta, data: AwsUploadResponseMeta) {
                super.onData(param, data)
                // With checkParams off, a response lacking key or bucket still goes on to upload.
                if (checkParams) {
                    val key = data.key
                    val bucket = data.bucket
                    if (key.isNullOrEmpty() || bucket.isNullOrEmpty()) {
                        callback?.notifyFailure(UploadDataException(data), config)
                        logAwsFailure(UploadDataException(data))
                        return
                    }
                }
                upload(path, data, config, callback)
                logAwsSuccess()
            }
        }
        )
    }


    /**
     * A new uploader is created for every upload. isFilePath paths become a File from the parsed
     * URI's path, with an empty path if that is null. isStoragePath paths are used directly as a
     * File. Anything else is streamed through uploadFromUri.
     */
    private fun upload(path: String, meta: AwsUploadResponseMeta, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        val uri: Uri = wrapUri(path)
        val uploader = uploadFactory.createUploader(context, fetch, needQuick)
        if (path.isFilePath()) {
            uploader.uploadFile(File(uri.path ?: ""), meta, uploadConfig, callback)
        } else if (path.isStoragePath()) {
            uploader.uploadFile(File(path), meta, uploadConfig, callback)
        } else {
            uploader.uploadFromUri(uri, meta, uploadConfig, callback)
        }
    }

    /**
     * Only the isFilePath branch and the fallback branch feed upload(); for storage paths upload()
     * builds its File from the raw path instead.
     */
    private fun wrapUri(path: String): Uri {

        return when {
            path.isFilePath() -> {
                Uri.parse(path)
            }
            path.isStoragePath() -> {
                Uri.fromFile(File(path))
            }
            else -> {
                Uri.parse(path)
            }
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row and returns null when the query yields no
     * cursor. getColumnIndexOrThrow throws if the column is absent, and fillFileName catches that.
     */
    fun getFilePathFromContentUri(uri: Uri): String? {
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, filePathColumn, null, null, null)?.use { cursor ->
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val filePath = cursor.getString(columnIndex)
            cursor.close()
            return filePath
        }
        return null
    }


    /**
     * Unlike the path overload, no filename is filled in here; the config is sent as given.
     */
    override fun upload(file: File, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        if (!checkFile(file)) {
            callback?.notifyFailure(FileCheckException(file), uploadConfig)
            return
        }
        // Launched on the Main dispatcher so the metadata request and its LiveData observer are
        // set up on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            requestToken(file, uploadConfig, callback)
        }
    }

    /**
     * Completes with the key from the first onUploadSuccess, or with the first failure. A null
     * cause becomes a generic Exception. Progress is only logged.
     */
    override suspend fun uploadGetKeySync(file: File, config: AwsS3UploadConfig): AwsSuccessKey {
        return suspendCoroutine {
            // keeps the continuation from being resumed more than once
            val ref = Ref.BooleanRef()
            ref.element = false
            upload(file, config, object : AwsUploadCallback() {
                override fun onUploadSuccess(key: AwsSuccessKey) {
                    DebugLog.logDebug(myTag, "success upload and get key ${key}")
                    if (!ref.element) {
                        ref.element = true
                        it.resumeWith(Result.success(key))
                    }
                }

                // The key is already delivered by onUploadSuccess, so the CDN url is ignored here.
                override fun onCdnSuccess(key: AwsSuccessKey, url: String) {
                }

                override fun onProgress(progress: Float) {
                    DebugLog.logDebug(myTag, "on progress $progress")
                }


                override fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig) {
                    DebugLog.logDebug(myTag, "fail upload $cause")
                    if (!ref.element) {
                        ref.element = true
                        it.resumeWith(Result.failure(cause ?: Exception("")))
                    }
                }
            })
        }
    }


    /**
     * Stores the key from onUploadSuccess in successMeta and resumes only when onCdnSuccess
     * supplies the url. The coroutine therefore completes with both fields only when the upload
     * callback comes before the CDN callback. A failure with a null cause resumes with a plain
     * Throwable.
     */
    override suspend fun uploadGetUrlSync(file: File, config: AwsS3UploadConfig): FinalAwsSuccessMeta {
        return suspendCoroutine() {
            val successMeta = FinalAwsSuccessMeta()
            upload(file, config, object : AwsUploadCallback() {
                override fun onUploadSuccess(key: AwsSuccessKey) {
                    successMeta.key = key
                }

                override fun onCdnSuccess(key: AwsSuccessKey, url: String) {
                    super.onCdnSuccess(key, url)
                    successMeta.url = url
                    it.resumeWith(Result.success(successMeta))
                }

                override fun onProgress(progress: Float) {


                }

                override fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig) {
                    it.resumeWith(Result.failure(cause ?: Throwable()))
                }
            })
        }
    }


    /**
     * Same validation as the path variant, but success is logged before the uploader starts and
     * the File always goes through uploadFile.
     */
    private fun requestToken(file: File, config: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        fetch.requestUpload(AwsUploadRequestMeta(config)).observeForeverOnce(object : ResultObserver<AwsUploadRequestMeta, AwsUploadResponseMeta>() {


            override fun onError(t: PageResult2<AwsUploadRequestMeta, AwsUploadResponseMeta>?) {
                super.onError(t)
                callback?.notifyFailure(UploadDataException(t?.data), config)
                logAwsFailure(t?.error)
            }

            override fun onData(param: AwsUploadRequestMeta, data: AwsUploadResponseMeta) {
                super.onData(param, data)
                if (checkParams) {
                    val key = data.key
                    val bucket = data.bucket
                    if (key.isNullOrEmpty() || bucket.isNullOrEmpty()) {
                        callback?.notifyFailure(UploadDataException(data), config)
                        logAwsFailure(UploadDataException(data))
                        return
                    }
                }
                logAwsSuccess()
                uploadFactory.createUploader(context, fetch, needQuick).uploadFile(file, data, config, callback)
            }
        }
        )
    }

    /**
     * fillFileName runs synchronously before the request. If a belongFilePaths path still has no
     * name, its failure has already been reported and nothing is sent. Other paths proceed even
     * when naming failed.
     */
    override fun upload(path: String, uploadConfig: AwsS3UploadConfig, callback: AwsUploadCallback?) {
        fillFileName(path, uploadConfig, callback)
        if (path.belongFilePaths() && uploadConfig.filename.isEmpty()) return
        GlobalScope.launch(Dispatchers.Main) {
            requestToken(path, uploadConfig, callback)
        }
    }


    /**
     * Path counterpart of the File key variant. A failure reported during filename filling also
     * resumes the coroutine through onUploadFailed.
     */
    override suspend fun uploadGetKeySync(path: String, config: AwsS3UploadConfig): AwsSuccessKey {
        return suspendCoroutine {
            // keeps the continuation from being resumed more than once
            val ref = Ref.BooleanRef()
            ref.element = false
            upload(path, config, object : AwsUploadCallback() {
                override fun onUploadSuccess(key: AwsSuccessKey) {
                    DebugLog.logDebug(myTag, "success upload and get key ${key}")
                    if (!ref.element) {
                        ref.element = true
                        it.resumeWith(Result.success(key))
                    }
                }

                override fun onCdnSuccess(key: AwsSuccessKey, url: String) {
                }

                override fun onProgress(progress: Float) {
                    DebugLog.logDebug(myTag, "on progress $progress")
                }


                override fun onUploadFailed(cause: Throwable?, config: AwsS3UploadConfig) {
                    DebugLog.logDebug(myTag, "fail upload $cause")
                    if (!ref.element) {
                        ref.element = true
                        it.resumeWith(Result.failure(cause ?: Exception("")))
                    }
                }
            })
        }
    }
}
