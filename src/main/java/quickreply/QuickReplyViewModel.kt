/*
 * Keeps the quick-reply state for a chat dialog. The lazily built repository fills topics and
 * voices, starts a Downloader task for each voice not yet downloaded, and rebuilds a random reply
 * list when a response carries sync source 1. scheduleRandomReplies draws up to three topics from
 * topicPool and, for a female profile, puts the first voice in front. quickReplyEnabled combines
 * that list with two intercept flags. downloadListener is registered in init and removed in
 * onCleared; it acts only on the download whose URL matches sendingVoice, then posts dismiss
 * events and the audio, or shows an error toast on failure.
 */
package quickreply

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.login4.LoginManager
import app.util4.FileUtils2
import app.util4.ToastUtils
import app.viewmodel4.AppViewModel
import res.StringRes
import com.netease.appcommon.transfer.common.downloader.Downloader
import com.netease.cheers.message.impl.detail.meta.TopicItemBean
import com.netease.cheers.message.impl.detail.meta.VoiceItemBean
import com.netease.cheers.message.impl.input.AudioRecordData
import com.netease.cloudmusic.core.statistic.IStatistic
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.network.INetworkService
import com.netease.nimlib.sdk.media.record.RecordType
import app.ServiceLocator
import app.ThreadUtils
import java.io.File

class QuickReplyViewModel : AppViewModel() {

    /**
     * The voice whose download decides what the listener does; any task with another URL is only
     * logged, and the field is reset to null once the download finishes or fails.
     */
    private var sendingVoice: VoiceItemBean? = null

    /**
     * Built on first access; the mediator observer is attached with observeForever, so it runs
     * without a lifecycle owner.
     */
    private val repository: TopicListRepository by lazy {
        TopicListRepository(viewModelScope).apply {
            mediator.observeForever {
                // A failed response leaves topics, voices and downloads as they were.
                if (!it.isSuccess()) {
                    return@observeForever
                }
                // A missing parameter counts as 0, and only 1 resets the pool and redraws the
                // replies.
                val syncFrom = it.param?.get("SYNC_FROM_PARAM_KEY") ?: 0
                it.data?.topics?.let { list ->
                    topics.value = list
                    // Clearing the pool forces scheduleRandomReplies to refill it from the new
                    // topics, since 0 is below 3.
                    if (syncFrom == 1) {
                        topicPool.clear()
                        scheduleRandomReplies()
                    }
                }
                // Set even when the response has no voices, which makes voicesEmpty true.
                voices.value = it.data?.voices
                it.data?.voices?.forEach { voiceItem ->
                    val id = "quick-reply-${voiceItem.userVoiceId}"
                    val task = Downloader.instance.findTask(id)
                    ServiceLocator.getService(IStatistic::class.java).logDevBI(
                        "QuickReplyVM",
                        "event",
                        "response success pre download",
                        "taskAlready",
                        taskToJson(task)
                    )
                    // 3: already downloaded
                    if (task?.state?.stage != 3) {
                        // The file name adds the URL's suffix: id 42 with a URL ending in ".aac"
                        // gives "quick-reply-42.aac".
                        Downloader.instance.startTask(
                            Downloader.Request(
                                fileUrl = voiceItem.userVoiceUrl ?: "",
                                fileName = "quick-reply-${voiceItem.userVoiceId}${(voiceItem.userVoiceUrl ?: "").fileSuffix()}",
                                givenTaskId = id
                            )
                        )
                    }
                }
            }
        }
    }
    val topics = MutableLiveData<List<TopicItemBean>?>()


    val voices = MutableLiveData<List<VoiceItemBean>?>()
    /**
     * True for a null list as well as an empty one.
     */
    val voicesEmpty = voices.map {
        it.isNullOrEmpty()
    }
    /**
     * Written only by scheduleRandomReplies; quickReplyEnabled reads it.
     */
    private val replyList = MutableLiveData<List<QuickReplyItem>>()

    /**
     * Topics not yet drawn in the current round; each draw removes its picks, so a topic does not
     * repeat until the pool is refilled.
     */
    private val topicPool = mutableListOf<TopicItemBean>()

    /**
     * When either intercept flag is true, quick reply is disabled no matter what the list holds.
     */
    private val interceptByMsgSend = MutableLiveData<Boolean>()
    private val interceptByConflict = MutableLiveData<Boolean>()

    /**
     * Each flag starts from its source's current value and is updated by that source alone, with
     * null meaning not intercepted. Every source change emits the AND of all three flags, even if
     * the result did not change. For example, a non-empty list with interceptByMsgSend set to true
     * gives false.
     */
    private val quickReplyEnabled = MediatorLiveData<Boolean>().apply {
        var dataFlag = !replyList.value.isNullOrEmpty()
        var msgFlag = interceptByMsgSend.value != true
        var conflictFlag = interceptByConflict.value != true
        addSource(replyList) {
            dataFlag = !it.isNullOrEmpty()

            ServiceLocator.getService(IStatistic::class.java).logDevBI(
                "QuickReplyVM",
                "event",
                "randomReplyList change",
                "dataFlag",
                "$dataFlag",
                "msgFlag",
                "$msgFlag",
                "conflictFlag",
                "$conflictFlag",
            )
            value = dataFlag && msgFlag && conflictFlag
        }
        addSource(interceptByMsgSend) {
            msgFlag = it != true
            ServiceLocator.getService(IStatistic::class.java).logDevBI(
                "QuickReplyVM",
                "event",
                "interceptQuickReplyByMsgSend change",
                "dataFlag",
                "$dataFlag",
                "msgFlag",
                "$msgFlag",
                "conflictFlag",
                "$conflictFlag",
            )
            value = dataFlag && msgFlag && conflictFlag
        }
        addSource(interceptByConflict) {
            conflictFlag = it != true
            ServiceLocator.getService(IStatistic::class.java).logDevBI(
                "QuickReplyVM",
                "event",
                "interceptQuickReplyByConflict change",
                "dataFlag",
                "$dataFlag",
                "msgFlag",
                "$msgFlag",
                "conflictFlag",
                "$conflictFlag",
            )
            value = dataFlag && msgFlag && conflictFlag
        }
    }

    private fun sendVoice(audioFilePath: String?, audioDuration: Int) {
        // A voice with a null duration reaches here as 0 and posts nothing.
        if (audioFilePath.isNullOrEmpty() || audioDuration <= 0) {
            return
        }
        ServiceLocator.getService(IEventCenter::class.java).get("QUICK_REPLY_DIALOG_EVENT_SEND_VOICE").post(
            AudioRecordData(
                File(audioFilePath),
                audioDuration.toLong(),
                RecordType.AAC
            )
        )
    }

    // Picks up to 3 random topics from the pool, refilling it when it runs low
    private fun scheduleRandomReplies() {
        // Runs as a posted task, so it reads the topics value that the observer set just before
        // the call.
        ThreadUtils.post {
            var tmp = mutableListOf<TopicItemBean>()
            // Refills from all topics when fewer than 3 remain: 2 left out of 10 topics resets the
            // pool to all 10.
            if (topicPool.size < 3) {
                topicPool.clear()
                topics.value?.let { topicPool.addAll(it) }
            }
            // With 3 or fewer topics, all of them are shown in order and the pool is not reduced;
            // with 2 topics, both appear every time.
            if (topicPool.size <= 3) {
                tmp.addAll(topicPool)
            } else {
                // Picks at random without replacement, so one round has no duplicates; a pool of
                // 10 holds 7 afterwards.
                while (tmp.size < 3) {
                    var index = (Math.random() * topicPool.size).toInt()
                    var topic = topicPool[index]
                    topicPool.remove(topic)
                    tmp.add(topic)
                }
            }
            val replyList: MutableList<QuickReplyItem> = mutableListOf()
            val voiceList = voices.value
            // The voice entry is added only for a female profile that has voices, and it always
            // comes first.
            if (!voiceList.isNullOrEmpty() &&
                LoginManager.getProfile()?.isFemale == true
            ) {
                replyList.add(QuickReplyItem(2, null, voiceList[0]))
            }
            replyList.addAll(tmp.map { topicItemBean ->
                QuickReplyItem(1, topicItemBean, null)
            })
            // The qualified name is needed because the local replyList shadows the property.
            this@QuickReplyViewModel.replyList.value = replyList
        }
    }

    private val downloadListener = object : Downloader.TaskListener {
        override fun onTaskStateChanged(task: Downloader.Task, state: Downloader.State) {
            ServiceLocator.getService(IStatistic::class.java).logDevBI(
                "QuickReplyVM",
                "event",
                "downloader onUpdateTask",
                "task",
                taskToJson(task),
                "state",
                stateToJson(state),
                "sendingVoice",
                sendingVoice.toJson()
            )
            // Every state change is logged above, but only the download of the pending voice goes
            // on to be handled.
            if (task.request.fileUrl != sendingVoice?.userVoiceUrl) {
                return
            }
            // Stages other than 3 and 4 are ignored, and sendingVoice stays set until one of them
            // arrives.
            when (state.stage) {
                // download failed
                4 -> {
                    ServiceLocator.getService(IEventCenter::class.java).get("VOICE_LOADING_EVENT_DISMISS").post(1)
                    ToastUtils.show(StringRes.voice_msg_uk_err)
                    sendingVoice = null
                }
                // download finished
                3 -> {
                    ServiceLocator.getService(IEventCenter::class.java).get("VOICE_LOADING_EVENT_DISMISS").post(1)
                    ServiceLocator.getService(IEventCenter::class.java).get("QUICK_REPLY_DIALOG_EVENT_DISMISS").post(1)
                    // A null duration becomes 0, which sendVoice turns away.
                    sendVoice(state.targetPath, sendingVoice?.userVoiceDuration ?: 0)
                    // Cleared so that later events for the same URL do not send the voice again.
                    sendingVoice = null
                }
            }
        }
    }

    private fun String.fileSuffix(): String {
        // Turns "x.aac" into ".aac"; a null or empty extension gives ".file".
        return FileUtils2.getFileExtension(this)?.takeIf { it.isNotEmpty() }?.let {
            ".$it"
        } ?: ".file"
    }

    companion object {
    }

    /**
     * Used only for log text; null becomes the literal "null" instead of going through the
     * adapter.
     */
    private fun stateToJson(info: Downloader.State?): String {
        return if (info == null) {
            "null"
        } else {
            ServiceLocator.getService(INetworkService::class.java)
                .moshi
                .adapter(Downloader.State::class.java)
                .toJson(info)
        }
    }

    /**
     * Same as stateToJson, but for a task.
     */
    private fun taskToJson(info: Downloader.Task?): String {
        return if (info == null) {
            "null"
        } else {
            ServiceLocator.getService(INetworkService::class.java)
                .moshi
                .adapter(Downloader.Task::class.java)
                .toJson(info)
        }
    }

    /**
     * Same null handling as the two helpers above, for the pending voice.
     */
    private fun VoiceItemBean?.toJson(): String {
        return if (this == null) {
            "null"
        } else {
            ServiceLocator.getService(INetworkService::class.java)
                .moshi
                .adapter(VoiceItemBean::class.java)
                .toJson(this)
        }
    }

    override fun onCleared() {
        // Removes the listener so the shared Downloader does not call back into a cleared
        // ViewModel.
        Downloader.instance.removeListener(downloadListener)
        super.onCleared()
    }

    init {
        // Registered at construction, so downloads that finish before a voice is pending are only
        // logged.
        Downloader.instance.addListener(downloadListener)
        // keeps the mapped LiveData active
        voicesEmpty.observeForever {  }
    }

}
