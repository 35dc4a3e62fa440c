/*
 * Downloads files to disk, one queued DownloadJob per task through the TaskBase queue, and keeps
 * track of each task's State. The public calls startTask, startTaskById and stopTask register the
 * task in taskMap and post a start or stop message, which handleMessage turns into queueing or
 * cancelling a job. The job picks the target and temp files, then either reuses a matching
 * finished file or runs the download, and it reports each change as a State copy to the listeners.
 * A task that reaches success or failure is written to TaskStore and dropped from taskMap.
 * TaskStore keeps up to 50 tasks in an LRU cache that is mirrored to key-value storage as JSON,
 * and it deletes a succeeded task's file when that task is evicted.
 */
package com.netease.appcommon.transfer.common.downloader

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.LruCache
import app.AppContext
import app.ServiceLocator
import app.net.callback.DownloadCallback
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.CODE_SUCCESS
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.STAGE_ABORTING
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.STAGE_FAILURE
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.STAGE_RUNNING
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.STAGE_SUCCESS
import com.netease.appcommon.transfer.common.downloader.Downloader.State.Companion.STAGE_WAITING
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import dispatch.TaskBase
import download.DownloadResult
import download.DownloadTask
import app.network.error.BaseCheckedException
import logging.Logger2
import net.rentarex.DownloadRequest2
import okhttp3.Call
import okhttp3.Response
import storage.KeyValueStorage
import app.jsbridge.result.UiThreadExecutor
import app.util4.AppUtils
import app.util4.FileUtils2
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 说明: 下载器
 */
class Downloader private constructor() : TaskBase() {

    // ========== static ==========

    companion object {

        /**
         * Single shared instance held by InstanceHolder; the constructor is private, so every
         * caller and every DownloadJob notification goes through this one object and its taskMap.
         */
        val instance: Downloader
            get() = InstanceHolder.getInstance()

        internal fun log(message: String) {
            Logger2.getLogger("Downloader").log(message)
        }

        internal fun logDebug(message: String) {
            // Debug-only logging; notifyTaskState uses it for the frequent RUNNING progress
            // updates, so other builds log only the other stage changes.
            if (AppUtils.isDebuggable())
                Logger2.getLogger("Downloader").log(message)
        }

    }

    // ========== private ==========

    private val taskMap = ConcurrentHashMap<String, Task>()
    /**
     * Sequence suffix for generated ids, so two tasks created in the same millisecond still
     * differ, e.g. downloader_task_<millis>_1 and downloader_task_<millis>_2.
     */
    private val taskIdSeq = AtomicLong()
    private val listeners = mutableListOf<TaskListener>()
    /**
     * Points at the TaskStore object through the TaskRepository interface; every lookup that
     * misses taskMap, every new task and every terminal update goes through it.
     */
    private val taskStore: TaskRepository
        get() = TaskStore

    /**
     * Wraps action in TaskBase's postBarrier(-1)/removeBarrier() pair and returns the action's
     * value; if action throws, removeBarrier is not reached.
     */
    private fun <T> runLocked(action: () -> T): T {
        postBarrier(-1)
        val result = action()
        removeBarrier()
        return result
    }

    /**
     * The new task starts with a fresh State (IDLE, responseCode 200, sizes 0) and is saved to the
     * store before it is queued, so a later findTask or findTaskByUrl that misses taskMap can
     * still find it.
     */
    private fun createTask(request: Request): Task {
        // Without a given id, the id is built from the current time in milliseconds and a sequence number.
        val taskId = if (request.givenTaskId.isNotEmpty())
            request.givenTaskId
        else
            "downloader_task_${System.currentTimeMillis()}_${taskIdSeq.incrementAndGet()}"
        val task = Task(taskId, request, State())
        taskStore.saveTask(task)
        return task
    }

    /**
     * An id missing from taskMap is ignored. A newly built DownloadJob equals the queued one
     * because equality is by taskId, so it can be passed to cancelJob and queue.remove. The stage
     * becomes ABORTING, which isTerminated does not count, so this path neither notifies listeners
     * nor removes the task from taskMap.
     */
    private fun stopTaskImpl(taskId: String) {
        log("stopTaskImpl: $taskId")
        val task = taskMap[taskId] ?: return
        val job = DownloadJob(task)
        runLocked {
            cancelJob(job)
            queue.remove(job)
            task.state.stage = STAGE_ABORTING
            task.state.message = "[${task.state.stageName}]"
            task.state
        }.also { flushQueue() }
    }

    /**
     * Marks the task WAITING and enqueues a job only if neither isQueued nor queue.contains
     * already reports a job with the same taskId, so repeated starts of one task do not add a
     * second job.
     */
    private fun startTaskImpl(taskId: String) {
        log("startTaskImpl: $taskId")
        val task = taskMap[taskId] ?: return
        task.state.stage = STAGE_WAITING
        task.state.message = "[${task.state.stageName}]"
        val job = DownloadJob(task)
        postBarrier(MSG_START_TASK)
        if (!isQueued(job) && !queue.contains(job))
            queue.offer(job)
        flushQueue()
    }

    /**
     * Called from DownloadJob.notifyState, either directly on the main thread or through
     * UiThreadExecutor. Listeners get the snapshot state, but the terminal check reads the live
     * task.state; on SUCCESS or FAILURE the task is written through updateTask and dropped from
     * taskMap, so later lookups fall back to TaskStore.
     */
    private fun notifyTaskState(task: Task, state: State) {
        if (state.stage == STAGE_RUNNING)
            logDebug("notifyTaskState: taskId=${task.taskId}, state=$state")
        else
            log("notifyTaskState: $task")
        listeners.forEach {
            it.onTaskStateChanged(task, state)
        }
        if (task.state.isTerminated) {
            taskStore.updateTask(task)
            taskMap.remove(task.taskId)
        }
    }

    // ========== protected ==========

    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        // msg.obj is the taskId string placed there by startTask, startTaskById or stopTask; other
        // what values are ignored.
        when (msg.what) {
            MSG_START_TASK -> {
                val taskId = msg.obj as String
                startTaskImpl(taskId)
            }

            MSG_STOP_TASK -> {
                val taskId = msg.obj as String
                stopTaskImpl(taskId)
            }
        }
    }

    override fun executeJob(job: TaskBase.Job) {
        // do nothing
    }

    /**
     * Reports whether a start or stop request is still waiting on the handler; a null handler
     * counts as nothing pending.
     */
    override fun hasPendingMessages(handler: Handler?): Boolean {
        if (handler == null) return false
        return handler.hasMessages(MSG_START_TASK) || handler.hasMessages(MSG_STOP_TASK)
    }

    // ========== public ==========

    /**
     * 开始一个下载任务
     *
     * @return 任务信息
     */
    fun startTask(request: Request): Task {
        // With a given id, an existing live or stored task is reused as it is, even if the new
        // request differs; only an unknown id creates a task. Example: starting givenTaskId "a"
        // with a new URL while "a" is stored returns the stored task with its old request.
        val task = if (request.givenTaskId.isNotEmpty())
            findTask(request.givenTaskId) ?: createTask(request)
        else {
            // Without a given id, a task found by URL is reused only if its whole Request equals
            // the new one (data-class equality on all five fields); changing only fileName or
            // restart creates a new task with a generated id.
            findTaskByUrl(request.fileUrl)?.takeIf {
                it.request == request
            } ?: createTask(request)
        }
        log("startTask: $request -> $task")
        taskMap[task.taskId] = task
        cancelPending()
        // The actual start happens later in handleMessage, so the returned task may still show its
        // previous stage.
        handler.sendMessage(handler.obtainMessage(MSG_START_TASK, task.taskId))
        return task
    }

    /**
     * 开始一个下载任务
     *
     * @param taskId 任务ID
     * @return 任务信息
     */
    fun startTaskById(taskId: String): Task? {
        // Unlike startTask, this never creates a task; an unknown id returns null and posts
        // nothing.
        val task = findTask(taskId)
        log("startTask: $taskId -> $task")
        if (task != null) {
            taskMap[task.taskId] = task
            cancelPending()
            handler.sendMessage(handler.obtainMessage(MSG_START_TASK, task.taskId))
        }
        return task
    }

    /**
     * 停止一个下载任务
     *
     * @param taskId 任务ID
     * @return 任务信息
     */
    fun stopTask(taskId: String): Task? {
        // Only tasks in taskMap can be stopped; one already removed after success or failure, or
        // one held only in TaskStore, returns null and no message is sent.
        val task = taskMap[taskId]
        log("stopTask: $taskId -> $task")
        if (task != null) {
            cancelPending()
            handler.sendMessage(handler.obtainMessage(MSG_STOP_TASK, task.taskId))
        }
        return task
    }

    /**
     * 根据任务ID查找任务
     *
     * @param taskId 任务ID
     * @return task, 找不到返回null
     */
    fun findTask(taskId: String): Task? {
        // Live tasks win. The store lookup also checks a stored successful task's file and may
        // return null for it (see TaskStore.validateTask).
        val task = taskMap[taskId] ?: taskStore.findTask(taskId)
        log("findTask: $taskId -> $task")
        return task
    }

    /**
     * 根据文件URL查找任务
     *
     * @param fileUrl 文件URL
     * @return task, 找不到返回null
     */
    fun findTaskByUrl(fileUrl: String): Task? {
        // Searches live tasks first and returns the first one with that URL; the store is asked
        // only when no live task matches.
        val task = taskMap.values.find {
            it.request.fileUrl == fileUrl
        } ?: taskStore.findTaskByUrl(fileUrl)
        log("findTaskByUrl: $fileUrl -> $task")
        return task
    }

    /**
     * 添加任务状态监听器
     * @param listener 任务状态监听器
     */
    fun addListener(listener: TaskListener) {
        // A listener that is already present (by equals) is not added again, so it receives each
        // change once.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    /**
     * 移除任务状态监听器
     * @param listener 任务状态监听器
     */
    fun removeListener(listener: TaskListener) {
        listeners.remove(listener)
    }

    // ========== inner ==========

    @JsonClass(generateAdapter = true)
    data class Task(
        val taskId: String = "",
        val request: Request = Request(),
        var state: State = State()
    ) : INoProguard {

        /**
         * Shallow copy: the new Task shares the same State instance, so a stage change made
         * through either one is seen by both.
         */
        constructor(that: Task) : this(that.taskId, that.request, that.state)

        fun toJson(): String {
            val network = ServiceLocator.getService(INetworkService::class.java)
            return network.getMoshi().adapter(Task::class.java).toJson(this)
        }

    }

    /**
     * Mutable progress record for one task. It defaults to IDLE with responseCode 200, so a fresh
     * State already reports isResponseSuccess as true; DownloadJob uses targetPath and totalSize
     * here to decide whether an existing file can be reused.
     */
    @JsonClass(generateAdapter = true)
    data class State(
        var stage: Int = STAGE_IDLE,
        var targetPath: String = "",
        var tempPath: String = "",
        var totalSize: Long = 0,
        var currentSize: Long = 0,
        var progress: Float = 0f,
        var speed: Long = 0,
        var code: Int = CODE_SUCCESS,
        var responseCode: Int = RESPONSE_CODE_SUCCESS_MIN_INCLUDE,
        var message: String? = null
    ) : INoProguard {

        /**
         * Field-by-field copy used by DownloadJob.notifyState, so listeners get a snapshot that
         * later progress updates do not change.
         */
        constructor(that: State) : this(
            that.stage,
            that.targetPath,
            that.tempPath,
            that.totalSize,
            that.currentSize,
            that.progress,
            that.speed,
            that.code,
            that.responseCode,
            that.message
        )

        /**
         * Used in message strings such as "[STAGE_WAITING]"; any unlisted stage value shows as
         * STAGE_UNKNOWN.
         */
        val stageName
            get() = when (stage) {
                STAGE_IDLE -> "STAGE_IDLE"
                STAGE_WAITING -> "STAGE_WAITING"
                STAGE_RUNNING -> "STAGE_RUNNING"
                STAGE_SUCCESS -> "STAGE_SUCCESS"
                STAGE_FAILURE -> "STAGE_FAILURE"
                STAGE_ABORTING -> "STAGE_ABORTING"
                else -> "STAGE_UNKNOWN"
            }

        /**
         * Delegates to isResponseCodeValid, so 200 through 299 count as success and, for example,
         * 304 or 404 do not.
         */
        val isResponseSuccess
            get() = isResponseCodeValid(responseCode)

        /**
         * ABORTING is not terminal, so a stopped task is neither persisted by notifyTaskState nor
         * dropped from taskMap for that reason.
         */
        val isTerminated
            get() = stage == STAGE_SUCCESS || stage == STAGE_FAILURE

        companion object {

            /**
             * All error codes are negative, so none equals CODE_SUCCESS. The catch in
             * DownloadJob.run maps non-DownloadException errors to -1, -2 or -3, and a
             * DownloadException supplies its own code.
             */
            const val CODE_SUCCESS = 0
            const val ERROR_ILLEGAL_FILE = -4 // 目标路径存在但不是文件
            const val ERROR_CLOUD_MUSIC_HTTP_EXCEPTION = -3 // 云音乐中间件http异常
            const val ERROR_IO_EXCEPTION = -2 // IO异常
            const val ERROR_UNKNOWN = -1 // 未知错误

            const val RESPONSE_CODE_SUCCESS_MIN_INCLUDE = 200 // HTTP请求成功响应码最小值(包括)
            const val RESPONSE_CODE_SUCCESS_MAX_EXCLUDE = 300 // HTTP请求成功响应码最大值(不包括)

            const val STAGE_IDLE = 0
            const val STAGE_WAITING = 1
            const val STAGE_RUNNING = 2
            const val STAGE_SUCCESS = 3
            const val STAGE_FAILURE = 4
            const val STAGE_ABORTING = 5

            /**
             * Half-open range: 200 and 299 pass, 300 fails.
             */
            fun isResponseCodeValid(code: Int) =
                code in RESPONSE_CODE_SUCCESS_MIN_INCLUDE until RESPONSE_CODE_SUCCESS_MAX_EXCLUDE
        }

    }

    /**
     * Request equality decides whether startTask reuses a task found by URL; restart makes
     * DownloadJob discard an existing target file and resolve a new target instead of keeping the
     * recorded one.
     */
    @JsonClass(generateAdapter = true)
    data class Request(
        val fileUrl: String = "",
        val fileFolder: String = "",
        val fileName: String = "",
        val restart: Boolean = false,
        val givenTaskId: String = ""
    ) : INoProguard {
        companion object {
            /**
             * Null, empty or whitespace-only input returns null without calling Moshi; malformed
             * JSON makes the adapter throw.
             */
            fun fromJson(json: String?): Request? {
                if (json.isNullOrBlank()) return null
                val network = ServiceLocator.getService(INetworkService::class.java)
                return network.getMoshi().adapter(Request::class.java).fromJson(json)
            }
        }
    }

    /**
     * Called from notifyTaskState with a State copy taken at the time of the change; for a
     * terminal change the task has not yet been removed from taskMap.
     */
    interface TaskListener {
        fun onTaskStateChanged(task: Task, state: State)
    }

    /**
     * Thrown inside DownloadJob to fail with a chosen code; run() copies code into State.code and
     * the message into State.message.
     */
    class DownloadException(
        val code: Int,
        message: String? = null,
        throwable: Throwable? = null
    ) : Exception(message, throwable)

    /**
     * Two jobs for the same task are equal and share key(), which lets startTaskImpl and
     * stopTaskImpl match the queued job with a freshly built one.
     */
    private inner class DownloadJob(
        val task: Task
    ) : TaskBase.Job() {

        override fun key(): Any {
            return task.taskId
        }

        /**
         * 执行下载，异常会转换为失败状态的错误码
         *
         * @see DownloadException
         */
        override fun run() {
            try {
                // The code is reset so that a reused task which failed before does not report its
                // old error while it runs again.
                task.state.stage = STAGE_RUNNING
                task.state.code = CODE_SUCCESS
                task.state.message = "[${task.state.stageName}]"
                notifyState()

                // Must come before the temp file is named, since the temp name is the target name
                // plus ".temp".
                val (targetFolder, targetName) = prepareTargetFileInfo(task)

                FileUtils2.createParentDirectories(targetFolder, true)
                val targetFile = File(targetFolder, targetName).also {
                    task.state.targetPath = it.absolutePath
                }

                val tempFolder = resolveTempFolder(task)

                FileUtils2.createParentDirectories(tempFolder, true)
                // With no fileFolder, the temp file goes under externalCacheDir/downloader.temp;
                // with a fileFolder it sits beside the target, e.g. song.mp3 and song.mp3.temp in
                // the same folder.
                val tempFile = File(tempFolder, "$targetName.temp").also {
                    task.state.tempPath = it.absolutePath
                }

                // Reuse requires the last recorded response to be 2xx and the existing target's
                // length to equal the recorded totalSize. For a new task totalSize is 0 and
                // responseCode is 200, so only an empty existing file at the resolved path counts
                // as done.
                if (task.state.isResponseSuccess && targetFile.exists() && targetFile.isFile && targetFile.length() == task.state.totalSize) {
                    task.state.apply {
                        stage = STAGE_SUCCESS
                        currentSize = totalSize
                        progress = 1.0f
                        code = CODE_SUCCESS
                        message = "[${stageName}] reuse existed file"
                    }
                    notifyState()
                    return
                }

                // Created empty only if missing; any existing content is kept and handed to
                // DownloadTask, and setDeleteTempFileOnFail(false) keeps the file after a failure
                // too.
                if (!tempFile.exists()) {
                    tempFile.createNewFile()
                }

                val downloadTask = DownloadTask.Builder()
                    .setTempFile(tempFile)
                    .setDeleteTempFileOnFail(false)
                    .setDestDir(targetFolder.absolutePath)
                    .setDestFileName(targetName)
                    .setUrl(task.request.fileUrl)
                    .build()

                // 开始下载
                val request = DownloadRequest2(downloadTask, object : DownloadCallback() {

                    // Each callback overwrites the shared task.state and posts a snapshot; the
                    // totalSize learned here is what the next run compares with the target file's
                    // length.
                    override fun onProgress(
                        current: Long,
                        total: Long,
                        progress: Float,
                        speed: Long
                    ) {
                        super.onProgress(current, total, progress, speed)
                        task.state.apply {
                            currentSize = current
                            totalSize = total
                            this.progress = progress
                            this.speed = speed
                            code = CODE_SUCCESS
                            message = "[${stageName}] progress"
                        }
                        notifyState()
                    }

                    // Success is judged from the value returned by executeDownload below, not
                    // here.
                    override fun onSuccess(result: DownloadResult, call: Call, response: Response) {
                        // do nothing
                    }

                    // Compares the job's code, inherited from TaskBase.Job, with CODE_CANCEL (3).
                    override fun isStarted(): Boolean {
                        return this@DownloadJob.code == CODE_CANCEL // 判断是否停止任务
                    }
                })

                // Async is the default: DownloadRequest2.isSyncOnly() is false.
                val result = request.executeDownload()

                // Needs both result.isSuccess and a flag in 200..299; for example, flag 206
                // succeeds and flag 416 fails. The temp file is deleted only on this path.
                if (result != null && result.isSuccess && State.isResponseCodeValid(result.flag)) {
                    // 删除临时文件
                    if (tempFile.exists()) tempFile.delete()
                    task.state.apply {
                        stage = STAGE_SUCCESS
                        currentSize = totalSize
                        progress = 1.0f
                        code = CODE_SUCCESS
                        responseCode = result.flag
                        message = "[${stageName}] download success"
                    }
                } else {
                    task.state.apply {
                        stage = STAGE_FAILURE
                        // Failure keeps resultCode and flag from the result; if result is null,
                        // the !! throws and the catch below records ERROR_UNKNOWN instead.
                        code = result!!.resultCode
                        responseCode = result.flag
                        message = "[${stageName}]"
                    }
                }

                notifyState()
            } catch (e: Exception) {
                e.printStackTrace()
                task.state.apply {
                    stage = STAGE_FAILURE
                    // DownloadException keeps its own code; IOException becomes -2,
                    // BaseCheckedException -3, and anything else -1, including a
                    // NullPointerException from a null result.
                    code = when (e) {
                        is DownloadException -> {
                            e.code
                        }

                        is IOException -> {
                            State.ERROR_IO_EXCEPTION
                        }

                        is BaseCheckedException -> {
                            State.ERROR_CLOUD_MUSIC_HTTP_EXCEPTION
                        }

                        else -> {
                            State.ERROR_UNKNOWN
                        }
                    }
                    message = "[${stageName}] ${e.message}"
                }
                notifyState()
            }
        }

        /**
         * Identity is taskId alone, ignoring state, so a DownloadJob built later for the same Task
         * matches the one already queued.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as DownloadJob
            return task.taskId == other.task.taskId
        }

        override fun hashCode(): Int {
            return task.taskId.hashCode()
        }

        private fun notifyState() {
            // The snapshot is taken on the job's thread before any hand-off, so what a listener
            // sees stays fixed even if progress changes task.state before the call runs.
            val state = State(task.state)
            // Calls notifyTaskState directly when already on the main looper; otherwise the call
            // is handed to UiThreadExecutor.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                instance.notifyTaskState(task, state)
            } else {
                UiThreadExecutor.getInstance().post {
                    instance.notifyTaskState(task, state)
                }
            }
        }

        /**
         * Decides where to write. If no targetPath is recorded, a fresh target is resolved. If the
         * recorded path is missing, its folder and name are reused unless restart is set. If it
         * exists but is not a file, ERROR_ILLEGAL_FILE is thrown. If it is a file, it is reused,
         * or with restart it is deleted and a fresh target is resolved.
         */
        private fun prepareTargetFileInfo(task: Task): Pair<File, String> {
            var targetFolder: File
            var targetName: String
            val state = task.state
            val request = task.request

            if (state.targetPath.isBlank()) {
                return resolveTarget(task)
            } else {
                val file = File(state.targetPath)
                if (!file.exists()) {
                    if (request.restart) {
                        return resolveTarget(task)
                    } else {
                        targetFolder = file.parentFile
                        targetName = file.name
                        return Pair(targetFolder, targetName)
                    }
                } // 文件存在
                if (!file.isFile) {
                    throw DownloadException(State.ERROR_ILLEGAL_FILE, "prepareTargetFileInfo: exists, but not a file")
                } // 文件存在，但是不是文件
                if (!request.restart) {
                    return Pair(file.parentFile, file.name)
                } else {
                    file.delete()
                    state.targetPath = ""
                    return resolveTarget(task)
                }
            }
        }

        private fun resolveTarget(task: Task): Pair<File, String> {
            return Pair(resolveFolder(task), resolveFileName(task))
        }

        private fun resolveFolder(task: Task): File {
            val request = task.request
            return if (request.fileFolder.isNotBlank()) {
                File(request.fileFolder)
            } else {
                // externalCacheDir can be null when external storage is unavailable; File with a
                // null parent then treats "downloader" as a relative path.
                File(AppContext.getApplication().applicationContext.externalCacheDir, "downloader")
            }
        }

        /**
         * Same rule as resolveFolder, but with a separate downloader.temp cache folder, so without
         * a fileFolder the temp and final files live apart.
         */
        private fun resolveTempFolder(task: Task): File {
            val request = task.request
            return if (request.fileFolder.isNotBlank()) {
                File(request.fileFolder)
            } else {
                File(AppContext.getApplication().applicationContext.externalCacheDir, "downloader.temp")
            }
        }

        private fun resolveFileName(task: Task): String {
            val request = task.request
            return if (request.fileName.isNotBlank()) {
                request.fileName
            } else {
                // With no fileName, the name is downloader_file_<millis>.<ext>, and ext falls back
                // to "file" when FileUtils2 gives null or blank. Because the name includes the
                // time, each restart without a fileName gets a different name.
                val ext = FileUtils2.getFileExtension(request.fileUrl)?.takeIf { it.isNotBlank() } ?: "file"
                "downloader_file_${System.currentTimeMillis()}.${ext}"
            }
        }

    }

    interface DispatchHook

    // ========== TaskRepository ==========

    internal interface TaskRepository {
        /**
         * Downloader calls saveTask on creation and updateTask on reaching a terminal stage; in
         * TaskStore both do the same thing.
         */
        fun saveTask(task: Task)

        fun findTask(taskId: String): Task?
        fun updateTask(task: Task)

        fun findTaskByUrl(fileUrl: String): Task?
    }

    /**
     * Loads the stored list into its cache when the object is initialised, answers lookups from
     * the cache only, and writes the whole cache back after each save or update.
     */
    internal object TaskStore : KeyValueStorage(), TaskRepository {

        private const val debugMode = false

        private const val preferenceName = "com.netease.cloudmusic.module.transfer.common.downloader.preference"

        /**
         * Override, whether to use debug mode
         * 重写，是否用debug模式
         *
         * @return boolean, default is false, 默认是false
         */
        fun isDebugMode(): Boolean {
            return debugMode
        }

        /**
         * Override, spf name
         * 重写，spf名称
         */
        override fun storageName(): String {
            return preferenceName
        }

        // ==============================
        // private
        // ==============================

        private val taskListAdapter: JsonAdapter<List<Task>> = ServiceLocator.getService(INetworkService::class.java).getMoshi()
            .adapter(Types.newParameterizedType(List::class.java, Task::class.java))

        /**
         * Holds at most 50 tasks. entryRemoved sees evicted=true only for size-based eviction, not
         * when put replaces a key or remove() is called, so only tasks pushed out by newer ones
         * lose their file, and only if they succeeded.
         */
        private val taskCache = object : LruCache<String, Task>(50) {
            override fun entryRemoved(evicted: Boolean, key: String, oldValue: Task, newValue: Task?) {
                if (evicted) {
                    deleteFileIfSuccess(oldValue)
                }
            }
        }

        /**
         * Runs after taskListAdapter and taskCache are initialised, because Kotlin runs property
         * initialisers and init blocks in declaration order; placed above them, it would find
         * those fields still null.
         */
        init {
            loadTasks()
        }

        private fun loadTasks() {
            // A missing key reads as "", and saveTasks writes "" for an empty cache, so both cases
            // load nothing.
            val text = get("taskList", "")
            val tasks = if (text.isNotBlank()) {
                taskListAdapter.fromJson(text)
            } else null
            if (tasks != null) {
                tasks.forEach {
                    taskCache.put(it.taskId, it)
                }
            }
        }

        private fun saveTasks() {
            // The snapshot is taken on the caller's thread; the JSON encoding and the put run
            // later on the main looper, after this method has returned.
            val values = taskCache.snapshot().values
            Handler(Looper.getMainLooper()).post {
                val text = if (values.isEmpty()) "" else taskListAdapter.toJson(ArrayList(values))
                put("taskList", text)
            }
        }

        /**
         * Tasks that have not succeeded are always valid. A successful task is valid only if its
         * file still exists with the recorded totalSize; a file of another size is deleted, and
         * every invalid entry is removed from the cache, which does not trigger entryRemoved's
         * delete. The stored JSON keeps listing it until the next saveTasks.
         */
        private fun validateTask(task: Task?): Boolean {
            if (task == null) {
                return false
            }
            if (task.state.stage != STAGE_SUCCESS) {
                return true
            }
            val targetFile = File(task.state.targetPath)
            if (targetFile.exists() && targetFile.isFile) {
                if (targetFile.length() == task.state.totalSize) {
                    return true
                }
                targetFile.delete()
            }
            taskCache.remove(task.taskId)
            return false
        }

        private fun deleteFileIfSuccess(oldValue: Task?) {
            if (oldValue == null) {
                return
            }
            if (oldValue.state.stage != STAGE_SUCCESS) {
                return
            }
            val targetFile = File(oldValue.state.targetPath)
            if (targetFile.exists() && targetFile.isFile) {
                targetFile.delete()
            }
        }

        // ==============================
        // TaskRepository
        // ==============================

        override fun saveTask(task: Task) {
            taskCache.put(task.taskId, task)
            saveTasks()
        }

        override fun findTask(taskId: String): Task? {
            // An LruCache get also marks the entry as recently used, which changes which task is
            // evicted next.
            val task = taskCache[taskId]
            return if (validateTask(task)) task else null
        }

        override fun updateTask(task: Task) {
            taskCache.put(task.taskId, task)
            saveTasks()
        }

        /**
         * Only the first task with a matching URL is validated; if that one is invalid, null is
         * returned even when another cached task has the same URL.
         */
        override fun findTaskByUrl(fileUrl: String): Task? {
            val task = taskCache.snapshot().values.find {
                it.request.fileUrl == fileUrl
            }
            return if (validateTask(task)) task else null
        }
    }

    // ========== private ==========

    private object InstanceHolder {
        /**
         * Created once, when InstanceHolder is first initialised by the JVM on first access.
         */
        private val instance = Downloader()

        fun getInstance(): Downloader = instance
    }

    // ========== const ==========

    private val MSG_START_TASK = 1

    private val MSG_STOP_TASK = 2

    /**
     * Compared with the job's inherited code in the download callback's isStarted.
     */
    private val CODE_CANCEL = 3

}
