/*
 * Starts one upload per publish resource on a main-thread coroutine scope and reports their
 * weighted combined progress. Uploaders can report extra resources through the callback, which
 * records them and starts uploads for them too. All reads and changes of entities go through
 * runLocked. getProgress also refreshes completed, so shouldEmit and isInProgress should be given
 * its result after calling it.
 */
package app.publish.upload

import app.interceptor.PublishUploadTask
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import provider.PublishHost
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.locks.ReentrantLock

class PublishTask(
    private val provider: PublishHost,
    /**
     * 当前发布的唯一标识
     */
    private val taskId: String,
    private val resData: MutableMap<String, PublishResEntity>?
) {
    private val context = provider.getContext()
    private val sourceId = provider.getAppId()
    private val uploadConfig = provider.getNetworkConfig()
    private val store = provider.getImageProcessor()
    /**
     * A supervisor job, so one failing upload coroutine does not cancel the others.
     */
    private val job = SupervisorJob(null)
    /**
     * Cancelling job in cancel also cancels every coroutine started in this scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main + job
    )
    private val uploaders = arrayListOf<PublishUploadTask>()
    private val lock = ReentrantLock()

    // 是否全部上传处理完成
    private var completed = false

    /**
     * A new list copied from resData, or empty when resData is null; runLocked also synchronizes
     * on it.
     */
    private val entities = resData?.values?.toMutableList() ?: arrayListOf()

    private var lastProgress = 0f

    private val callback: (type: PublishResourceType, resKey: String, localPath: String) -> Unit = {
            type, resKey, localPath -> enqueue(type, resKey, localPath )
    }

    /**
     * Marks the task as waiting, then starts and executes an uploader for each initial entity
     * under the entities lock.
     */
    init {
        store.onTaskWaiting(taskId)
        runLocked {
            it.forEach {
                val uploader = createUploader(it)
                uploader.start(scope, taskId, it, callback)
                uploaders.add(uploader)
                // 忽略执行时的异常
                runCatching { uploader.execute() }
            }
        }
    }

    /**
     * Handles a resource reported by an uploader by storing it with reset progress, then starting
     * its uploader the same way init does.
     */
    private fun enqueue(
        type: PublishResourceType,
        resKey: String,
        localPath: String
    ) {
        runLocked {
            val resource = PublishResEntity(type, localPath).apply { resetProgress() }
            entities.add(resource)
            resData?.put(resKey, resource)

            val uploader = createUploader(resource)
            uploader.start(scope, taskId, resource, callback)
            uploaders.add(uploader)
            // 忽略执行时的异常
            runCatching { uploader.execute() }
        }
    }

    /**
     * Notifies the image processor about the entity before the host supplies the uploader for its
     * type.
     */
    private fun createUploader(entity: PublishResEntity): PublishUploadTask {
        store.onResourceUploaded(taskId, entity)
        return provider.getResourceHandler(entity.type)
    }


    private fun runLocked(handler: (MutableList<PublishResEntity>) -> Unit) {
        synchronized(entities) {
            handler.invoke(entities)
        }
    }

    /**
     * 获取任务进度
     * 进度的范围为0~1
     */
    fun getProgress():Pair<Float, Float> {
        var result = 0f to 1f
        runLocked { elements ->
            completed = true
            var loadSize = 0f
            var totalSize = 0f
            elements.forEach {
                val progress = it.progress
                // completed stays true only if every entity scanned has an upload result.
                if (it.uploadResult == null) {
                    completed = false
                }
                // 特殊进度值 -1、-2 直接作为结果返回
                when (progress) {
                    -1f -> {
                        result = progress to 1f
                        return@runLocked
                    }
                    -2f -> {
                        result = progress to 1f
                        return@runLocked
                    }
                    else -> {
                        // Weighted by type proportion, with BigDecimal built from strings to keep
                        // sums exact: progress 0.5 at weight 0.3 plus 1.0 at weight 0.7 gives 0.85
                        // over 1.0.
                        loadSize = BigDecimal(loadSize.toString()).add(
                            BigDecimal(progress.toString()).multiply(
                                BigDecimal(it.type.proportion.toString())
                            )
                        ).toFloat()
                        totalSize = BigDecimal(totalSize.toString()).add(
                            BigDecimal(1f.toString()).multiply(
                                BigDecimal(it.type.proportion.toString())
                            )
                        ).toFloat()
                    }
                }
            }
            // With no entities, or only zero weights, this would divide zero by zero, so the
            // result becomes 1.0 instead.
            if (loadSize == 0f && totalSize == 0f){
                loadSize = 1f
                totalSize = 1f
            }
            val progress = BigDecimal(loadSize.toString()).divide(
                BigDecimal(totalSize.toString()),
                10,
                RoundingMode.HALF_EVEN
            ).toFloat()
            result = progress to 1f
        }
        return result
    }

    /**
     * Cancels every coroutine in the scope, then lets each uploader stop its own work.
     */
    fun cancel() {
        job.cancel()
        uploaders.forEach {
            it.cancel()
        }
    }

    /**
     * 是否需要把进度留给外部
     */
    fun shouldEmit(pair: Pair<Float, Float>): Boolean {
        // Sentinels -1 and -2 always pass. Other values pass unless they are below lastProgress,
        // or are 1.0 while completed is false; e.g. last 0.6 then 0.5 is dropped.
        val progress = pair.first
        return when (progress) {
            -1f -> {
                lastProgress = progress
                true
            }
            -2f -> {
                lastProgress = progress
                true
            }
            else -> {
                // 进度回退，或未全部完成时的 100%，都不发出
                if (progress < lastProgress) return false
                if(progress == 1.0f && !completed) return false
                lastProgress = progress
                true
            }
        }
    }

    /**
     * False for a sentinel, or when first equals second once completed; e.g. (1.0, 1.0) after
     * completion is finished, while (0.4, 1.0) is not.
     */
    fun isInProgress(process:Pair<Float, Float>): Boolean {
        return process.first != -1f && process.first != -2f
                && (process.first !=  process.second || !completed)
    }
}
