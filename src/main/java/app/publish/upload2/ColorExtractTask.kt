/*
 * Finds a dominant color string for an image file by decoding it on the IO dispatcher and handing
 * the bitmap to the host. A non-file input is reported with code -6999 and returns an empty
 * string. A failed extraction returns null and is reported with code -1.
 */
package app.publish.upload2

import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishTask
import java.io.FileInputStream

class ColorExtractTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<String>(scope, provider, progressTag) {

    suspend fun extractColor(input: PublishTask): String? {
        if (input !is FilePublishTask) {
            reportFailure(
                input,
                className,
                -6999,
                java.lang.IllegalArgumentException("$className input 类型错误~")
            )
            // An empty string is returned here, while a failed extraction below returns null.
            return ""
        }

        // The caller suspends until decoding and the color lookup finish, and the block's last
        // value becomes the return value.
        return withContext(Dispatchers.IO) {
            // Exceptions from opening the file, decoding it or the host's color lookup all become
            // null.
            val color = kotlin.runCatching {
                // The whole bitmap is decoded on the Dispatchers.IO context, and use closes the stream
                // even if decoding throws.
                val bitmap = FileInputStream(input.file).use { BitmapFactory.decodeStream(it) }
                provider.getDominantColorHex(bitmap)
            }.getOrNull()
            if (color != null) {
                logInfo(input, className, "color:${color}")
            } else {
                handleJobFailNode(input, className)
            }
            color
        }
    }
}
