/*
 * Reads width, height, rotation and duration from a video file's metadata, then logs them or
 * reports a failure. A non-file input is reported with code -6999 and yields null. The inner
 * runCatching swallows retriever errors, so a partly read VideoInfo2 is still returned and logged.
 * The outer runCatching turns any other exception, such as one from the constructor or release,
 * into null, which is reported with code -1.
 */
package app.publish.upload2

import android.media.MediaMetadataRetriever
import kotlinx.coroutines.CoroutineScope
import provider.PublishHost
import publish.FilePublishTask
import publish.PublishTask

class VideoInfoTask(
    scope: CoroutineScope,
    provider: PublishHost,
    progressTag: String
) : BaseMediaTask<VideoInfo2>(scope, provider, progressTag) {

    suspend fun extractVideoInfo(input: PublishTask): VideoInfo2? {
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
        val info = kotlin.runCatching {
            // These defaults match VideoInfo2's defaults for unknown values.
            var videoWidth = -1
            var videoHeight = -1
            var orientation = -1
            var duration = -1L
            val media = MediaMetadataRetriever()
            // values read before a failure are kept, the rest stay -1
            kotlin.runCatching {
                // If this throws, for example because the file is missing or unsupported, all four
                // values stay -1. The result is still non-null and is logged rather than reported.
                media.setDataSource(file.absolutePath)
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull()?.let { wid -> videoWidth = wid }
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull()?.let { hei -> videoHeight = hei }
                // Rotation is given in degrees, for example "90".
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull()?.let { ori -> orientation = ori }
                // Duration is given in milliseconds, hence the Long.
                media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    ?.let { dur -> duration = dur }

            }
            // This line is reached even after an inner failure, because that failure was already
            // caught.
            media.release()
            VideoInfo2(videoWidth, videoHeight, orientation, duration)
        }.getOrNull()
        // info is null only when the outer block threw.
        if (info != null) {
            logInfo(
                input, className, "videoWidth:${info.videoWidth},videoHeight:${info.videoHeight},orientation:${info.orientation}" +
                        ",duration:${info.duration}"
            )
        } else {
            handleJobFailNode(input, className)
        }
        return info
    }
}
