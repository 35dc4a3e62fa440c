/*
 * Reads an image file's pixel width and height without keeping pixel data. Non-file input is
 * reported with code -6999 and yields null. Otherwise the bounds are logged, or a decoding
 * exception is reported with code -1.
 */
package app.publish.upload2

import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineScope
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishTask

class BitmapSizeTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<BitmapFactory.Options>(scope, provider, progressTag) {

    suspend fun decodeBounds(input: PublishTask): BitmapFactory.Options? {
        if (input !is FilePublishTask) {
            reportFailure(
                input,
                className,
                -6999,
                java.lang.IllegalArgumentException("$className input 类型错误~")
            )
            return null
        }

        val file = input.file
        // runCatching turns any exception from decoding into null options.
        val options = kotlin.runCatching {
            BitmapFactory.Options().apply {
                // In bounds-only mode, decodeFile fills outWidth and outHeight on this Options
                // object instead of building a full bitmap.
                inJustDecodeBounds = true
                BitmapFactory.decodeFile(file.path, this)
            }
        }.getOrNull()
        if (options != null) {
            logInfo(input, className, "outWidth:${options.outWidth},outHeight:${options.outHeight}")
        } else {
            handleJobFailNode(input, className)
        }
        return options
    }
}
