/*
 * Downloads an image from an http URL and saves it for the user. saveImageAsync picks a folder,
 * derives a file extension and starts a download task, and the nested DownloadCallback handles the
 * result. With scoped storage, the downloaded file is copied into MediaStore under DCIM/Laike on
 * the IO dispatcher and then deleted; otherwise the file at its final path is passed to the media
 * scanner. Both paths report through the optional success and fail callbacks and, when notify is
 * set, a toast.
 */
package imagesave

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.net.callback.DownloadCallback as BaseDownloadCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import crash.CrashReporter
import download.DownloadResult
import download.DownloadTask
import resources.EventName
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import app.media.MediaStoreUtils
import app2.RequestFactory
import okhttp3.Call
import okhttp3.Response
import app.stats.LogEvent
import app.storage.CacheManager
import app.util4.ToastUtils

class ImageSaver {

    /**
     * Carries the caller's callbacks and targets: outPath is used only when scoped storage is off,
     * and displayName only for the MediaStore entry.
     */
    class DownloadCallback(
            private val activity: FragmentActivity,
            private val success: ((String) -> Unit)?,
            private val outPath: String,
            private val notify: Boolean,
            private val imageSaver: ImageSaver,
            private val displayName: String,
            private val fail: (() -> Unit)?
    ) : BaseDownloadCallback() {
        override fun onResponseFailure(call: Call?, response: Response?, e: Exception?) {
            if (notify) {
                ToastUtils.showToast(EventName.saveFailed)
            }
            fail?.invoke()
        }

        override fun onSuccess(result: DownloadResult?, call: Call?, response: Response?) {
            // A null result invokes neither callback.
            if (result != null) {
                if (MediaStoreUtils.isScopedStorageEnabled()) {
                    // Copies on the IO dispatcher within the activity's lifecycle scope, then
                    // deletes the downloaded file once saveToMediaStore returns.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        imageSaver.saveToMediaStore(activity, result.file.absolutePath, displayName, notify, success, fail)
                        val tmpFile = result.file
                        if (tmpFile.exists()) {
                            tmpFile.delete()
                        }
                    }
                } else {
                    success?.invoke(outPath)
                    if (notify) {
                        ToastUtils.showToast(EventName.saveSuccess)
                    }
                    imageSaver.scanFile(activity, outPath)
                }
            }
        }
    }


    /**
     * Inserts a MediaStore row and then streams the file into it in 4096-byte chunks. If no output
     * stream can be opened, the inserted row is deleted and fail runs. An IOException also leads
     * to fail, plus a crash report. On success, success receives the content URI as a string.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveToMediaStore(
            context: Context,
            originalPath: String,
            displayName: String,
            notify: Boolean,
            success: ((String) -> Unit)?,
            fail: (() -> Unit)?
    ) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_DCIM}/Laike")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver

        var fis: FileInputStream? = null
        var os: OutputStream? = null
        try {
            val uri = contentResolver.insert(external, values)
            fis = FileInputStream(File(originalPath))
            os = uri?.run {
                contentResolver.openOutputStream(this)
            }

            if (os != null) {
                val len = 4096
                val buffer = ByteArray(len)
                var bytesRead: Int
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    os.write(buffer, 0, bytesRead)
                    os.flush()
                }
                if (notify) {
                    ToastUtils.showToast(EventName.saveSuccess)
                }
                success?.invoke(uri.toString())
            } else {
                uri?.let { contentResolver.delete(it, null, null) }
                if (notify) {
                    ToastUtils.showToast(EventName.saveFailed)
                }
                fail?.invoke()
            }

        } catch (e: IOException) {
            if (notify) {
                ToastUtils.showToast(EventName.saveFailed)
            }
            fail?.invoke()
            CrashReporter.report("save image crash", RuntimeException("save image crash", e))
        } finally {
            try {
                fis?.close()
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun scanFile(context: Context, localPath: String) {
        MediaScanner().scan(localPath, context)
    }

    fun saveImageAsync(
            host: FragmentActivity,
            url: String,
            notify: Boolean = true,
            success: ((String) -> Unit)? = null,
            fail: (() -> Unit)? = null
    ) {
        // With scoped storage, the download lands in the Cache directory to be copied later;
        // otherwise it is written to the Laike directory and its path is final.
        val parentPath = if (MediaStoreUtils.isScopedStorageEnabled()) {
            CacheManager.getDirPath("Cache")
        } else {
            CacheManager.getDirPath("Laike")
        }
        // The extension is taken only when the URL path splits into exactly two parts on dots:
        // /img/a.jpg gives jpg, while /img/a.b.jpg or /img/a gives png. A parse error yields an
        // empty extension, and the method then returns.
        val ext = try {
            Uri.parse(url).path?.split(".")?.let {
                if (it.size == 2) it else null
            }?.let {
                it[1] ?: "png"
            } ?: "png"
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        if (ext.isEmpty()) {
            return
        }
        // Only URLs starting with http are accepted; any other URL is logged and dropped.
        if (url.isEmpty() || !(url.startsWith("http") || url.startsWith("https"))) {
            LogEvent("imageSave", "illegalUrl").withParam("url", url).log()
            return
        }
        // The task gets a .tmp temp file and a destination name with the derived extension, both
        // stamped with the current time.
        val outName = "profile_${System.currentTimeMillis()}.tmp"
        val outFile = "profile_${System.currentTimeMillis()}.$ext"
        val outPath = parentPath + File.separator + outName
        val output = parentPath + File.separator + outFile
        LogEvent("imageSave", "saveImage")
                .withParam("url", url)
                .withParam("tempPath", outPath)
                .withParam("outPath", parentPath)
                .withParam("file", outFile)
                .log()
        RequestFactory.createTask(DownloadTask.builder()
                .setTempFile(File(outPath))
                .setDestDir(parentPath)
                .setDestFileName(outFile)
                .setUrl(url)
                .build(), DownloadCallback(host, success, output, notify, this, outFile, fail)).prepareListener()
    }
}
