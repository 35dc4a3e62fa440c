/*
 * Tracks publish drafts for one bizType, keeping an ordered draft list, a draft map and a per-task
 * state map, all keyed by draft id, and reports each state change as a local broadcast tagged with
 * bizType. publish registers a draft and its state, checks the active count against maxConcurrent,
 * saves it, then either hands its resources to the publisher or marks it failed. The publisher's
 * progress callback scales upload progress into globalProgress and calls onTaskStarted when the
 * upload completes. checkTask then sets progress to 1, waits, marks success and moves the draft
 * into a bounded cache. The maps use no locking, and the methods are annotated @MainThread.
 */
package publish3

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache2.CacheRegistry
import app.publish.upload.UploadManager
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity
import com.netease.cloudmusic.core.publish.base.data.PublishAction
import com.netease.cloudmusic.core.publish.base.data.PublishDraftState
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import com.netease.cloudmusic.core.publish.base.data.PublishStateEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import provider.PublishHost
import publish.draft.DraftPresenter
import publish2.PublishDraftCleaner

abstract class BasePublishManager(val context: Context, val bizType: String) {
    /**
     * Newest drafts sit at the front because publish inserts new ids at index 0.
     */
    private val draftList = ArrayList<PublishDraftEntity>()
    private val draftMap = HashMap<String, PublishDraftEntity>()
    /**
     * An entry lives from publish until the delayed success step in checkTask removes it, and
     * dispatchTaskWithExtra broadcasts only while it exists.
     */
    private val stateMap = HashMap<String, PublishStateEntity>()
    protected val repository by lazy { createRepository() }
    /**
     * Each dependency is read from the repository on first use, so createRepository runs at most
     * once per manager; maxConcurrent is the cap publish checks against.
     */
    protected val uploadManager by lazy { repository.getNetworkConfig() }
    protected val scope by lazy { repository.getSession() }
    protected val draftStore by lazy { repository.getImageProcessor() }
    protected val maxConcurrent by lazy { repository.getVersionCode() }
    private val taskRunner by lazy {
        PublishDraftCleaner(
            repository
        )
    }
    private val pendingStore by lazy {
        DraftPresenter(
            repository
        )
    }
    private val publisher by lazy {
        UploadManager(
            repository
        ) { taskId: String, process: Pair<Float, Float> ->
            val progress = process.first
            val state = stateMap[taskId]
            val draft = draftMap[taskId]
            // A known draft is saved again through pendingStore on every progress report;
            // otherwise the id goes to uploadManager.onUpdate.
            if (draft != null) {
                pendingStore.saveDraft(draft)
            } else {
                uploadManager.onUpdate(taskId, progress)
            }
            if (state != null) {
                // -1 and -2 report a failed upload
                if (progress == -1f || progress == -2f) {
                    // The negative code is stored unchanged in globalProgress, and startTask
                    // passes the draft to taskRunner.cleanDraft.
                    state.globalProgress = progress
                    val stateDraft = PublishDraftState.STATE_PUBLISH_FAILURE
                    state.state = stateDraft
                    draft?.state = stateDraft
                    draftStore.onTaskStart(taskId)
                    startTask(taskId)
                } else if (progress == 1f) {
                    val stateDraft = PublishDraftState.STATE_PUBLISHING
                    state.state = stateDraft
                    draft?.state = stateDraft
                    // Capped at 0.95 so the final share is reached only when checkTask sets 1.
                    state.globalProgress = 0.95f
                    onTaskStarted(taskId)
                } else {
                    val stateDraft = PublishDraftState.STATE_PUBLISHING
                    state.state = stateDraft
                    draft?.state = stateDraft
                    // For example, an upload at 0.5 shows as 0.475 overall.
                    state.globalProgress = progress * 0.95f
                }
                dispatchState(PublishAction.ACTION_REFRESH, state)
            } else {
                uploadManager.onProgress(taskId, progress)
            }
        }
    }
    private val cacheLimit = 10
    private val cacheMap = CacheMap()

    init {
        // Runs on every construction, so creating a second manager also clears CacheRegistry.
        CacheRegistry.clearAll()
    }

    abstract fun createRepository(): PublishHost

    @MainThread
    open fun dispatchState(action: PublishAction, stateDraft: PublishStateEntity) {
        broadcastState(action, stateDraft, null)
    }

    @MainThread
    open fun broadcastState(action: PublishAction, stateDraft: PublishStateEntity, extrasProvider: ((Intent) -> Unit)?) {
        val intent = Intent()
        intent.putExtra("tag_publish_biz", bizType)
        intent.putExtra("tag_publish_state_entity", stateDraft)
        intent.action = action.value
        if (extrasProvider != null) {
            extrasProvider(intent)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @MainThread
    open fun dispatchTask(action: PublishAction, taskId: String) {
        dispatchTaskWithExtra(action, taskId, null)
    }

    @MainThread
    open fun dispatchTaskWithExtra(action: PublishAction, taskId: String, configAllCollection: ((Intent) -> Unit)?) {
        val stateDraft = stateMap[taskId]
        if (stateDraft != null) {
            broadcastState(action, stateDraft, configAllCollection)
        } else {
            // With no state for the id nothing is broadcast.
            uploadManager.onPause(taskId)
        }
    }

    @MainThread
    open fun publish(draft: PublishDraftEntity): String {
        draft.updateTime = System.currentTimeMillis()
        draftStore.onDraftPublished(draft)
        val taskId = draft.id
        // The state starts at progress 0 and takes the draft's incoming state, which countActive
        // below may count.
        val stateDraft = PublishStateEntity(taskId, draft.state, 0f, draft.updateTime)
        stateMap[taskId] = stateDraft
        dispatchTask(PublishAction.ACTION_START, taskId)
        var index = -1
        val size = draftList.size
        // A matching id is replaced in place and keeps its position; an unknown id goes to the
        // front.
        for (i in 0 until size) {
            if (TextUtils.equals(draft.id, draftList[i].id)) {
                index = i
                break
            }
        }
        if (index == -1) {
            draftList.add(0, draft)
        } else {
            draftList[index] = draft
        }
        draftMap[taskId] = draft
        // Over the concurrency limit the draft is marked as failed instead of queued
        val activeCount = countActive()
        if (activeCount < maxConcurrent) {
            // Only the draft changes here; stateDraft keeps the state it was created with.
            draft.state = PublishDraftState.STATE_PUBLISHING
        } else {
            draft.state = PublishDraftState.STATE_PUBLISH_FAILURE
            stateDraft.state = PublishDraftState.STATE_PUBLISH_FAILURE
        }
        onDraftUpdated(draft)
        // The resources are copied into a new list, which is empty when resData is null.
        val resources = if (draft.resData != null) ArrayList(draft.resData!!.values) else emptyList()
        draftStore.onDraftResources(draft, resources)
        syncDraft(draft)
        dispatchTask(PublishAction.ACTION_REFRESH, taskId)
        // Only publishing drafts go to the publisher, together with their resData map.
        if (draft.state === PublishDraftState.STATE_PUBLISHING) {
            publisher.enqueue(taskId, draft.resData)
        } else {
            val callback = draftStore
            callback.onTaskRetry(taskId)
        }
        return taskId
    }

    @MainThread
    open fun cancelTask(taskId: String?) {
        if (taskId != null) {
            pendingStore.deleteDraft(taskId)
        }
    }

    @MainThread
    open fun syncDraft(draft: PublishDraftEntity) {
        draftStore.onDraftStart(draft)
        pendingStore.saveDraft(draft)
    }

    abstract fun onDraftUpdated(draft: PublishDraftEntity)

    abstract fun onTaskStarted(taskId: String?)

    @MainThread
    open fun getOrCreateResource(resType: PublishResourceType, resId: String, draft: PublishDraftEntity): PublishResEntity {
        // resData is created on first use and stored on the draft, so resources keep their
        // insertion order.
        val data = draft.resData ?: LinkedHashMap<String, PublishResEntity>().also { draft.resData = it }
        var res = data[resId]
        if (res == null) {
            res = PublishResEntity(resType, resId)
            res.resetProgress()
            data[resId] = res
        }
        // A resource without an uploadResult has its progress reset again, so only finished
        // uploads keep their progress.
        if (res.uploadResult == null) {
            res.resetProgress()
        }
        return res
    }

    @MainThread
    open fun isOwnIntent(intent: Intent): Boolean {
        val bizType = intent.getStringExtra("tag_publish_biz")
        // bizType is non-null, so an intent without the tag never matches.
        return TextUtils.equals(this.bizType, bizType)
    }

    @MainThread
    open fun startDraft(draft: PublishDraftEntity?) {
        taskRunner.cleanDraft(draft)
    }

    @MainThread
    open fun startTask(taskId: String?) {
        startDraft(this.findDraft(taskId))
    }

    @MainThread
    open fun findDraft(taskId: String?): PublishDraftEntity? {
        return if (taskId != null) {
            // Live drafts are looked up first, then the cache of finished ones.
            draftMap[taskId] ?: cacheMap[taskId]
        } else {
            null
        }
    }

    @MainThread
    open fun countActive(): Int {
        // Returns how many stateMap entries are in the check or publishing state.
        val activeMap: MutableMap<String?, PublishStateEntity?> =
            LinkedHashMap()
        for ((key, value) in stateMap) {
            when (value.state) {
                PublishDraftState.STATE_PUBLISH_CHECK, PublishDraftState.STATE_PUBLISHING -> activeMap[key] =
                    value
                else -> {}
            }
        }
        return activeMap.size
    }

    @MainThread
    open fun findState(taskId: String?): PublishStateEntity? {
        return if (taskId != null) stateMap[taskId] else null
    }

    @MainThread
    open fun checkTask(taskId: String, checkDuration: Long, extraConfig: ((Intent) -> Unit)?) {
        val draft = findDraft(taskId)
        if (draft == null) {
            uploadManager.onFail(taskId)
            return
        }
        val stateDraft = findState(taskId)
        if (stateDraft == null) {
            uploadManager.onStart(taskId)
            return
        }
        stateDraft.state = PublishDraftState.STATE_PUBLISH_CHECK
        draft.state = PublishDraftState.STATE_PUBLISH_CHECK
        stateDraft.globalProgress = 1f
        dispatchTaskWithExtra(PublishAction.ACTION_REFRESH, taskId, extraConfig)
        // The coroutine runs on scope, so the success step happens only if scope is still active
        // after checkDuration.
        scope.launch(
            Dispatchers.Main.immediate
        ) {
            delay(checkDuration)
            stateDraft.state = PublishDraftState.STATE_PUBLISH_SUCCESS
            draft.state = PublishDraftState.STATE_PUBLISH_SUCCESS
            // The success broadcast must come before stateMap.remove, because
            // dispatchTaskWithExtra broadcasts only while the state exists.
            dispatchTaskWithExtra(PublishAction.ACTION_REFRESH, taskId, extraConfig)
            draftStore.onTaskCancel(taskId)
            cancelTask(taskId)
            startTask(taskId)
            stateMap.remove(taskId)
            // The draft is cached before it leaves draftMap, so findDraft keeps finding it.
            cacheMap[taskId] = draft
            val removed = draftMap.remove(taskId)
            if (removed != null) {
                draftList.remove(removed)
            }
        }
    }

    // Keeps only the most recently finished drafts, up to cacheLimit entries
    private inner class CacheMap : LinkedHashMap<String?, PublishDraftEntity?>() {
        /**
         * Called after each put, so with cacheLimit 10 the eleventh new key evicts the first one
         * inserted; putting an existing key again does not change its place.
         */
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String?, PublishDraftEntity?>?): Boolean {
            return size > cacheLimit
        }
    }
}
