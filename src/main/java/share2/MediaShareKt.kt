/*
 * Turns a share url into a local file path: http(s) urls are downloaded into the directory that
 * ShareManager.config maps to the media type's name, and any other url goes to onSuccess
 * untouched. Download outcomes reach both the caller's callbacks and, when the config is a
 * ShareCallbacks, its hooks, with the config hook always invoked before the caller's. onStart
 * exists only on the config and fires just before the task is created.
 */
package share2

import android.net.Uri
import app.net.callback.DownloadCallback
import app.util4.AppUtils
import app2.RequestFactory
import download.DownloadResult
import download.DownloadTask
import java.io.File
import okhttp3.Call
import okhttp3.Response

/**
 * Downloads an http(s) [url] into the directory configured for [type] and hands the local path to [onSuccess];
 * any other url is handed on unchanged.
 */
fun downloadAndShare(url: String, type: ShareMediaType,
                               onSuccess: ((String) -> Unit)?,
                               onFailure: (() -> Unit)?
) {
    // Default extension per type, replaced below when the url path contains exactly one dot.
    var postfix = when(type){
        ShareMediaType.Image -> "png"
        ShareMediaType.Video -> "mp4"
    }
    val dirLocation = ShareManager.config.getValue(type.name)
    // Without a configured directory, debug builds throw, while release builds return without
    // calling either callback.
    if (dirLocation.isNullOrEmpty()){
        if (AppUtils.isDebuggable()){
            throw RuntimeException("must config image and video file location dir")
        }
        return
    }
    try {
        // Example: path /a/b.jpg splits into two pieces, so the postfix becomes jpg; /a/b.c.jpg or
        // /a/b keeps the default.
        Uri.parse(url).path?.split(".")?.takeIf { it.size == 2 }?.last()?.let {
            postfix = it
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val uri = Uri.parse(url)
    // Matches https as well, since only the prefix is checked.
    if (uri.scheme?.startsWith("http") == true){
        // One timestamp names both the temp file and the destination file so the two pair up.
        val tmp = System.currentTimeMillis()
        val name = "share_$tmp.temp"
        val fileName = "share_$tmp.$postfix"
        val filePath = dirLocation + File.separator + name
        DownloadTask.builder()
            .setTempFile(File(filePath))
            .setDestDir(dirLocation)
            .setDestFileName(fileName)
            .setUrl(url)
            .build()
            .let {
                val config = ShareManager.config
                if (config is ShareCallbacks){
                    config.onStart?.invoke()
                }
                RequestFactory.createTask(it, object : DownloadCallback(){
                    override fun onSuccess(
                        result: DownloadResult?,
                        call: Call?,
                        response: Response?
                    ) {
                        // A null result counts as failure, so the failure hooks run even though
                        // the download callback reported success.
                        if (result != null){
                            val destFile = result.file.path
                            val config = ShareManager.config
                            if (config is ShareCallbacks){
                                config.onSuccess?.invoke()
                            }
                            onSuccess?.invoke(destFile)
                        }else{
                            val config = ShareManager.config
                            if (config is ShareCallbacks){
                                config.onFailure?.invoke()
                            }
                            onFailure?.invoke()
                        }
                    }

                    override fun onResponseFailure(call: Call?, response: Response?, exception: Exception?) {
                        val config = ShareManager.config
                        if (config is ShareCallbacks){
                            config.onFailure?.invoke()
                        }
                        onFailure?.invoke()
                    }

                })
            }
            .prepareListener()
    }else{
        // Non-http values such as file or content uris are passed on as they are, with no check
        // that the file exists.
        onSuccess?.invoke(url)
    }

}
