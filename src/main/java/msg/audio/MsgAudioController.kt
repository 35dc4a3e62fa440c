package msg.audio

import android.text.TextUtils
import androidx.lifecycle.ViewModelLazy
import androidx.paging.PagedList
import app.ServiceLocator
import com.netease.cheers.message.impl.detail.MsgDetailBaseFragment
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import app.log2.DebugLog
import app.message.effect.MessageListViewModel
import java.io.File

class MsgAudioController(val fragment: MsgDetailBaseFragment) {

    private val player: AudioPlayerController by lazy {
        AudioPlayerController(fragment)
    }
    private val viewModelLazy: Lazy<MessageListViewModel>

    private val viewModel: MessageListViewModel
        get() = viewModelLazy.value

    private var currentMessage: AudioMessage? = null
    private var playingPosition = -1

    /**
     * fragment.viewLifecycleOwner is read during construction, so the fragment's view must already
     * exist. The view model is scoped to the activity, not the fragment.
     */
    init {
        val activity = fragment.requireActivity()
        viewModelLazy = ViewModelLazy(MessageListViewModel::class, { activity.viewModelStore }, { activity.defaultViewModelProviderFactory })
        observePlayerState()
    }

    /**
     * Returns false after starting a download for a received audio that is not yet transferred, so
     * the caller skips playback this time.
     */
    private fun handleDownload(msg: AudioMessage): Boolean {
        if (msg.isReceivedMsg() && !msg.transferred && msg.notSuccess) {
            SessionLog.logger.log("click audio downloadAttachment msgId=${msg.uuid}")
            viewModel.operator.downloadAttachment(msg.raw, false)
            return false
        }

        return true
    }

    /**
     * Scans from the position of the audio that just ended toward index 0. It plays the first
     * received, transferred, unread audio it finds. With playingPosition at -1 the loop does not
     * run.
     */
    private fun playNextUnreadAudio() {
        val pagedList: PagedList<SingleMessage>? = viewModel.pagedListLiveData.value
        if (pagedList != null && pagedList.isEmpty()) {
            return
        }
        for (i in playingPosition downTo 0) {
            val message = pagedList!![i] ?: continue
            if (isUnreadAudio(message)) {
                playAudio(message as AudioMessage, i)
                return
            }
        }
    }

    private fun observePlayerState() {
        player.stateLiveData.observe(this.fragment.viewLifecycleOwner) {
            onPlayerStateChanged(it)
        }
    }

    private fun onPlayerStateChanged(state: Int?) {
        currentMessage?.let { msg ->
            // STATE_STOP is emitted once playback has started
            msg.playing.set(state != null && state == AudioPlayerController.PlayerStates.STATE_STOP)
            // Auto-advance happens only while currentMessage is set, and stopAudio clears it.
            if (state != null && state == AudioPlayerController.PlayerStates.STATE_COMPLETE) {
                playNextUnreadAudio()
            }
        }
    }

    private fun isUnreadAudio(msg: SingleMessage): Boolean {
        return msg is AudioMessage && msg.isReceivedMsg() && msg.transferred && !msg.read
    }

    fun playAudio(msg: AudioMessage, position: Int) {
        // Read before stopAudio, which clears the current message's playing flag. Tapping the
        // audio that is already playing therefore stops it without restarting it.
        val oldPlaying: Boolean = msg.playing.get()

        stopAudio()
        SessionLog.logger.log("click audio transferred=${msg.transferred} msgId=${msg.uuid}")

        if (!handleDownload(msg)) {
            return
        }

        // Prefers the saved local file and falls back to the remote url when that file is missing.
        // No attachment or no save path gives null, and nothing plays.
        val audioUrl: String? = (if (msg.attachment != null) msg.attachment!!.pathForSave else null)?.let {
            if (File(it).exists()) {
                it
            } else {
                msg.attachment?.url
            }
        }
        if (audioUrl == null) {
            return
        }
        SessionLog.logger.log("click audio audioUrl=$audioUrl msgId=${msg.uuid}")

        // is playing
        if (oldPlaying) {
            return
        }

        // path is null
        if (TextUtils.isEmpty(audioUrl)) {
            return
        }

        currentMessage = msg
        playingPosition = position
        player.setAudioSource(audioUrl, msg.attachment!!.duration.toInt())
        player.play()

        // 标记为已读
        DebugLog.logDebug("AudioHelper", "is read ${msg.uuid} ${msg.read}")
        // Only the first play marks the message read, both on the message and in the session.
        if (!msg.read) {
            msg.raw.status = MsgStatusEnum.read
            ServiceLocator.getService(ISessionService::class.java).getP2p(msg.sessionId).property.clearUnread()
            viewModel.operator.updateMsgStatus(msg.raw)
        }
    }

    fun stopAudio() {
        if (player.isPlaying()) {
            player.stop()
        }
        currentMessage?.let {
            currentMessage?.playing?.set(false)
        }
        currentMessage = null
        // -1 means no position, so playNextUnreadAudio has nothing to scan from.
        playingPosition = -1
    }
}
