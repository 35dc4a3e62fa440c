/*
 * Serves file-upload requests from a WebView page. onShowFileChooser asks the host for
 * permissions, and once they are granted startFileChooser builds a chooser intent, sometimes with
 * a camera-capture option, and launches it from the configured fragment. The pending WebView
 * callback is held in filePathCallback until handleResult sees REQUEST_CODE, turns the picked or
 * captured item into a file: uri and passes it back. Camera output is tracked in cameraUri when
 * isAndroid10() holds and in currentPhotoPath otherwise, so handleResult relies on state set by
 * the preceding startFileChooser call on the same instance.
 */
package app.uri.handler

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import activityresult.ActivityResultHandler
import app.config4.WebViewConfig
import app.res.AppConstants
import app.uri.UriUtils
import app.util4.DeviceUtils
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 文件上传选择器
 */
class FileChooserClient(private val config: WebViewConfig) :
    WebChromeClient(), ActivityResultHandler {
    /**
     * The WebView callback awaiting a result. It is set when a chooser launches and cleared before
     * it is answered, so a repeated result finds it null and is ignored.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Content uri created for camera output when isAndroid10() holds; handleResult reads and
     * clears it when the result carries no data.
     */
    private var cameraUri: Uri? = null
    /**
     * The file: uri string of the temp image from createImageFile, used for camera results when
     * isAndroid10() is false; it stays empty until a capture is first prepared.
     */
    private var currentPhotoPath: String = ""
    /**
     * Permissions requested before the chooser opens, chosen by SDK level. API 33 and above asks
     * for camera plus the per-type media read permissions, API 30–32 asks for storage read and
     * camera, and older versions ask for storage read/write and camera.
     */
    private val permissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

    /**
     * Turns a picked uri into a file: uri. If UriUtils.getPath throws or returns null, the raw
     * path is used only when it starts with "/storage"; otherwise the result is null.
     */
    private fun resolveUri(context: Context, uri: Uri?): Uri? = uri?.let { uri ->
        val path = (try {
            // The !! turns a null path into an exception, so both kinds of failure land in the
            // catch and yield an empty string.
            UriUtils.getPath(context, uri)!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }).run {
            // Fallback example: if resolution fails for a uri whose path is
            // /storage/emulated/0/a.jpg, that raw path is kept; a content uri with any other path
            // gives null.
            if (isEmpty() && uri.path?.startsWith("/storage") == true) {
                uri.path
            } else this
        }
        if (!path.isNullOrEmpty()) Uri.parse("file:$path")
        else null
    }

    /**
     * Creates an empty .jpg in the public Pictures directory, named JPEG_<timestamp>_ plus a
     * unique part added by createTempFile. As a side effect it records the file's file: path in
     * currentPhotoPath.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val filename = "JPEG_${timeStamp}_"
        val storageDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The mkdirs result is ignored; if the directory still doesn't exist, createTempFile
        // throws IOException, which startFileChooser catches.
        storageDir.mkdirs()
        return File.createTempFile(
            filename, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Save a file: path
            currentPhotoPath = "file:$absolutePath"
        }
    }

    /**
     * Inserts an empty MediaStore image row and returns its content uri, using external storage
     * when it is mounted and internal storage otherwise; insert may return null.
     */
    private fun createImageUri(context: Context): Uri? =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            context.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }

    private fun startFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
        // Returns before the new callback is stored when config.activity is null.
        val ctx = config.activity ?: return
        // Only the first accept type is considered; missing or empty types give "", which
        // isMediaType treats as non-media.
        val acceptType: String = if (!params?.acceptTypes.isNullOrEmpty()) {
            params!!.acceptTypes[0]
        } else ""
        // 先结束上一次未完成的回调
        runCatching {
            // Answering the old callback keeps the earlier WebView request from being left waiting
            // once it is replaced.
            filePathCallback?.onReceiveValue(null)
        }.onFailure { it.printStackTrace() }
        filePathCallback = callback
        // photo capture preparation
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Capture is prepared only when some app handles ACTION_IMAGE_CAPTURE; otherwise
        // captureIntent goes out without EXTRA_OUTPUT.
        if (captureIntent.resolveActivity(ctx.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            // If the temp file can't be created, the chooser never opens and the new callback is
            // answered with null.
            photoFile ?: run {
                filePathCallback = null
                runCatching { callback?.onReceiveValue(null) }.onFailure { it.printStackTrace() }
                return
            }
            // The output uri depends on platform. isAndroid10 uses a MediaStore uri kept in
            // cameraUri, isAndroidN uses a FileProvider uri with a write grant for the camera app,
            // and older versions use a plain file uri.
            val photoUri = when {
                DeviceUtils.isAndroid10() ->  {
                    createImageUri(ctx).also {
                        cameraUri = it
                    }
                }
                DeviceUtils.isAndroidN() -> {
                    FileProvider.getUriForFile(
                        ctx,
                        ctx.getString(AppConstants.FILE_PROVIDER_AUTHORITY_RES_ID),
                        photoFile)
                        .also {
                            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        }
                }
                else -> photoFile.toUri()
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        }
        val contentSelectionIntent = when {
            isMediaType(acceptType) -> Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "*/*"
            }
            else -> Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
        }
        val chooserIntent = Intent.createChooser(contentSelectionIntent, null).apply {
            // The camera option is offered only next to the image picker, which means only for
            // non-media accept types.
            if (contentSelectionIntent.type == "image/*") putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(captureIntent))
            else putExtra(Intent.EXTRA_INITIAL_INTENTS, emptyArray<Intent>())
        }

        // handleResult recognises this chooser's result by REQUEST_CODE.
        config.fragment.startActivityForResult(chooserIntent, REQUEST_CODE)
    }

    private fun isMediaType(acceptType: String) =
        !TextUtils.isEmpty(acceptType) &&
                (acceptType.startsWith("image/")
                        || acceptType.startsWith("audio/")
                        || acceptType.startsWith("video/"))

    /**
     * Returns false for another request code, a missing activity or no pending callback. Otherwise
     * it clears the pending callback, answers it with at most one uri and returns true.
     */
    override fun handleResult(
        dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?
    ): Boolean {
        if (requestCode != REQUEST_CODE) return false
        val ctx = config.activity ?: return false
        val target = filePathCallback ?: return false
        var results: Array<Uri>? = null
        filePathCallback = null
        if (resultCode == Activity.RESULT_OK) {
            // A missing data intent is treated as a camera capture. On Android 10 the MediaStore
            // uri is resolved to a file: uri and cameraUri is cleared; on older versions the saved
            // file: path is used directly.
            if (data == null) {
                // If there is not data, then we may have taken a photo
                results =
                    if (DeviceUtils.isAndroid10()) resolveUri(ctx, cameraUri)?.let { arrayOf(it) }
                        .also { cameraUri = null }
                    else if (currentPhotoPath.isNotEmpty()) {
                        Uri.parse(currentPhotoPath)?.let { arrayOf(it) }
                    } else null
            } else {
                val dataString = data.dataString
                if (dataString != null) {
                    // A picked item is resolved to a file: uri; if resolution fails, the callback
                    // receives null.
                    results = resolveUri(ctx, Uri.parse(dataString))?.let { arrayOf(it) }
                }
            }
            filePathCallback = null
        }
        // Cancelled or unresolved results are delivered as null. Exceptions thrown by the callback
        // are printed, not rethrown.
        runCatching {
            target.onReceiveValue(results)
        }.onFailure { it.printStackTrace() }
        return true
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // The chooser opens only from the host's permission callback. Returning true tells WebView
        // that this client takes over calling filePathCallback.
        config.hostCallback
            ?.requestPermissions(permissions.toList()) {
                startFileChooser(filePathCallback, fileChooserParams)
            }
        return true
    }

    companion object {
        /**
         * handleResult compares against this to pick out this chooser's activity result.
         */
        private const val REQUEST_CODE = 10006
    }
}
