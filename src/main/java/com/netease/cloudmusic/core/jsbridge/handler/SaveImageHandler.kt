/*
 * Saves an image sent from a web or RN page into the device gallery through the
 * "saveToPhotosAlbum" bridge method. The image arrives as Base64 text, either inline or as a key
 * into data held by a pending transfer request. It is decoded and written on the IO dispatcher to
 * a path chosen by the subclass. On Android 10 and later, when the subclass supplies both a
 * relative path and a display name, the file is copied into MediaStore and the temporary file is
 * deleted. Otherwise it is handed to a media scanner. The page receives 200 on success, 500 on a
 * decode or write failure or missing data, and 400 on malformed JSON.
 */
package com.netease.cloudmusic.core.jsbridge.handler

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import app.AppContext
import app.transfer.MemoryStorage
import app.transfer.TransferTask
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * 保存图片
 */
abstract class SaveImageHandler(dispatcher: WebViewJSBridge) : RnAwareHandler(dispatcher) {

    /**
     * Folder under DCIM used for the MediaStore copy; returning null skips MediaStore and the
     * custom scanner, and a scan broadcast is sent instead.
     */
    open fun getImageRelativePath(): String? { return null }

    /**
     * Computed once per instance: both the app's target SDK and the device must be at least 33 to
     * ask for the media permissions, so target 33 on an API 31 device still gets the legacy
     * storage pair.
     */
    @Suppress("DEPRECATION")
    val permissions: Array<String> =
        if(AppContext.getContext().applicationInfo.targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Must be non-null together with getImageRelativePath() for the MediaStore/MediaScanner route
     * to be taken.
     */
    open fun getDisplayName(): String? { return null }

    /**
     * Returns the absolute path the decoded bytes are written to; the file is created if absent
     * and its contents are replaced.
     */
    abstract fun buildFilePath(decodedData: ByteArray): String

    override fun registerHandlers() {
        // Routes the JS method name to the inner handler, which is instantiated by reflection from
        // its class.
        mHandlerClassMap["saveToPhotosAlbum"] = SaveToPhotosAlbumHandler::class.java
    }

    /**
     * android10以上保存到mediaStore
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveToMediaStore(
        context: Context,
        originalPath: String,
        displayName: String
    ): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        // Produces "DCIM/<relative path>"; callers reach this only after checking that the
        // relative path is non-null.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/${getImageRelativePath()}")
        // Every insert is labelled as a JPEG whatever the decoded bytes contain.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
        val externalUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver: ContentResolver = context.contentResolver
        // insert returns null if the row can't be created; then no stream is opened and the method
        // returns false below.
        val insertUri = resolver.insert(externalUri, values)

        var fis: FileInputStream? = null
        var os: OutputStream? = null
        try {
            // A missing source file throws FileNotFoundException, an IOException, so the method
            // returns false.
            fis = FileInputStream(File(originalPath))
            if (insertUri != null) os = resolver.openOutputStream(insertUri)
            if (os == null) return false
            if (os != null) {
                // Copies in 8 KB chunks; a 20000-byte file is read as 8192, 8192 and 3616 bytes,
                // then read returns -1.
                val buffer = ByteArray(8192)
                var count: Int

                while (fis.read(buffer).also { count = it } != -1) {
                    os.write(buffer, 0, count)
                    os.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            // Close failures are only logged and don't change the returned value.
            try {
                fis?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only when the whole copy finished without an IOException.
        return true
    }

    /**
     * Declared inner so it can call the outer subclass's buildFilePath, getDisplayName and
     * getImageRelativePath.
     */
    inner class SaveToPhotosAlbumHandler(dispatcher: WebViewJSBridge) :
        BaseJsHandler(dispatcher) {

        override fun getPermissions(): List<String> {
            return this@SaveImageHandler.permissions.toMutableList()
        }

        override fun handle(data: JSONObject?, callbackId: Long, key: String?) {
            try {
                // getString throws JSONException when "data" is absent, which is answered with
                // 400; a null data object leaves source null and leads to 500.
                var source = data?.getString("data")
                source?.let {
                    // With a pending transfer request for this callbackId, the inline string is
                    // treated as a key and replaced by the stored value; a non-String value
                    // becomes null and yields 500.
                    val request = pendingRequests?.get(callbackId)
                    if (request != null) {
                        source = request.getStoredData(it) as? String
                    }
                }
                val image = source
                if (image != null) {
                    //操作需要通过 lifecycleScope 执行，没有不执行
                    if (mDispatcher.fragment == null || mDispatcher.activity == null) {
                        return
                    }
                    // Runs in the fragment view's lifecycle scope, so the work is cancelled when
                    // that view is destroyed.
                    mDispatcher.fragment?.viewLifecycleOwner?.lifecycleScope?.launch {
                        val result = withContext(Dispatchers.IO + CoroutineName("jsbridge_save_image")) {
                            try {
                                // Invalid Base64 throws IllegalArgumentException, which is caught
                                // below and reported as 500.
                                val bytes = Base64.decode(image, Base64.DEFAULT)
                                val file = File(buildFilePath(bytes))
                                if (!file.exists()) {
                                    file.createNewFile()
                                }
                                //写入数据到文件
                                FileOutputStream(file).use { fos ->
                                    fos.write(bytes)
                                }
                                val name = getDisplayName()
                                if (getImageRelativePath() != null && name != null) {
                                    var saved = false
                                    // API 29; older devices go straight to the scanner branch.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        //Android10以上
                                        saved = saveToMediaStore(
                                            mDispatcher.activity!!,
                                            file.absolutePath, name
                                        )
                                        if (saved) {
                                            try {
                                                // The temporary file is removed only after a
                                                // successful MediaStore copy, so the gallery keeps
                                                // only the MediaStore entry.
                                                file.delete()
                                            } catch (e: Throwable) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                    // Reached on pre-Android 10 devices or when the MediaStore
                                    // copy failed.
                                    if (!saved) {
                                        //Android10以下，或保存到mediaStore失败
                                        MediaScanner().startScan(
                                            file.absolutePath, mDispatcher.activity
                                        )
                                    }
                                } else {
                                    // Used when the subclass gives no relative path or no display
                                    // name.
                                    AppContext.getContext()
                                        .sendBroadcast(
                                            Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(file)
                                            )
                                        )
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                return@withContext false
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                                return@withContext false
                            }
                            // True means the file was written; the scan or broadcast outcome is
                            // not checked.
                            return@withContext true
                        }
                        // Back on the lifecycle scope's main dispatcher, where the bridge callback
                        // is issued.
                        if (result) {
                            mDispatcher.callbackErrorWithId(
                                200,
                                callbackId, key
                            )
                        } else {
                            mDispatcher.callbackErrorCode(
                                500,
                                callbackId, key
                            )
                        }
                    }
                } else {
                    //防止error结果为空
                    mDispatcher.callbackErrorCode(500, callbackId, key)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                mDispatcher.callbackErrorCode(400, callbackId, key)
            }
        }

        /**
         * Gives each incoming data entry in-memory storage so handle() can later fetch it via
         * getStoredData.
         */
        override fun onRequestStarted(dataReceiver: TransferTask) {
            dataReceiver.getDataInfos().entries.forEach {
                dataReceiver.putStorage(it.key, MemoryStorage())
            }
        }
    }
}
