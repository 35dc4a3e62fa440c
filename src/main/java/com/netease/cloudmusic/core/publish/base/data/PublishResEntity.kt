/*
 * Holds one resource to publish and tracks its upload progress per tag. The put methods write
 * per-tag values into progressMap from coroutines on Dispatchers.Main.immediate. The progress
 * getter folds those values into one number, and falls back to its stored field only when the map
 * is empty. putFinishedProgress and resetProgress set that field and clear the map. The two delete
 * methods remove the files listed in tempFile or tempCopyFile on Dispatchers.IO.
 */
package com.netease.cloudmusic.core.publish.base.data

import android.net.Uri
import app.interceptor.BaseUploader
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.publish.base.PublishVideoConfigEntity
import com.squareup.moshi.JsonClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import provider.PublishHost
import publish.PublishTask
import java.io.File
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode

@JsonClass(generateAdapter = true)
data class PublishResEntity(
    val type: PublishResourceType,
    var localPath: String,
    var uploadResult: PublishResUploadResult? = null,
    var tempFile: MutableSet<String> = mutableSetOf(),
    var tempCopyFile: MutableSet<String> = mutableSetOf(),
    var tag: String? = null
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90000096L

        /**
         * For example, songId 42 and startPoint 3000 give "mv-42-3000", and a null songId gives
         * "mv-null-3000".
         */
        fun getMusicCompoundTag(songId: Long?, startPoint: Long): String {
            return "mv-$songId-$startPoint"
        }

    }

    /**
     * Declared in the body, so the data class leaves it out of equals, hashCode and copy.
     */
    private val progressMap = mutableMapOf<String, Float>()

    var duration: Int = 15 * 1000

    var musicConfig: PublishMusicConfigEntity? = null
    var videoConfig: PublishVideoConfigEntity? = null

    // Per-tag values: -2 and -1 mark failures, 1 marks a finished part
    var progress: Float = 0F
    set(value) {
        field = value
    }
    get() {
        if(progressMap.isNotEmpty()) {
            // Going through toString keeps a value like 0.1f as exactly 0.1, rather than its
            // binary expansion.
            val stringParser = { value: Float -> BigDecimal(value.toString()) }
            var retry = false

            var cancel = false
            var unfinished = false
            var sum = BigDecimal(0F.toString())
            progressMap.forEach {
                sum = sum.add(stringParser(it.value))
                retry = retry || it.value == -2f
                cancel = cancel || it.value == -1f
                unfinished = unfinished || it.value != 1f
            }
            // Retry (-2) outranks cancel (-1), which outranks done. For example, {a: 0.5, b: 1}
            // averages to 0.75, while {a: -1, b: -2} gives -2.
            return when {
                retry -> -2f
                cancel -> -1f
                !unfinished -> 1f
                else ->
                    sum.divide(
                        BigDecimal.valueOf(progressMap.size.toLong()),
                        10,
                        RoundingMode.HALF_EVEN
                    ).toFloat()
            }
        }
        return field
    }

    fun checkProgressTag(tag: String): Boolean {
        return progressMap.contains(tag)
    }

    fun deleteTempCacheFile(scope: CoroutineScope) {
        // The result is never awaited, so this returns before any file is deleted.
        scope.async(Dispatchers.IO) {
            tempCopyFile.forEach {
                runCatching {
                    // runCatching skips any entry that fails, such as one whose parsed path is
                    // null, and moves on to the next.
                    val path = Uri.parse(it).path
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    fun deleteTempFile(scope: CoroutineScope) {
        scope.async(Dispatchers.IO) {
            tempFile.forEach {
                runCatching {
                    val path = Uri.parse(it).path
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    fun putFailProgress(scope: CoroutineScope, tag: String, code: Int? = null) {
        scope.launch(Dispatchers.Main.immediate) {
            // A code listed in retryInValidCodes marks the tag -2; any other code, including null,
            // marks it -1.
            progressMap[tag] =
                if (BaseUploader.retryInValidCodes.contains(code)) -2f else -1f
        }
    }

    fun putFinishedProgress() {
        progress = 1f
        progressMap.clear()
    }

    fun putProgress(
        scope: CoroutineScope,
        tag: String,
        input: PublishTask,
        provider: PublishHost,
        current: Float,
        total: Float
    ) {
        // Fetched before launching, so onProgress runs after the map update and receives the raw
        // current and total values.
        val callback = provider.getImageProcessor()
        val taskId = input.taskId
        scope.launch(Dispatchers.Main.immediate) {
            // The fraction is kept to 10 decimal places; for example, current 3 and total 4 give
            // 0.75.
            progressMap[tag] = BigDecimal(current.toString())
                .divide(BigDecimal(total.toString()), 10, RoundingMode.HALF_EVEN)
                .toFloat()
            callback.onProgress(taskId, tag, current, total)
        }
    }

    fun putSuccessProgress(scope: CoroutineScope, tag: String) {
        scope.launch(Dispatchers.Main.immediate) { progressMap[tag] = 1.0f }
    }

    fun resetProgress() {
        // The map is cleared, so the getter now returns this 0.
        progress = 0f
        progressMap.clear()
    }

    fun resetProgress(scope: CoroutineScope, tag: String) {
        // The tag stays in the map at 0, so checkProgressTag still returns true for it.
        scope.launch(Dispatchers.Main.immediate) { progressMap[tag] = 0f }
    }
}
