/*
 * Holds the chat input state for one session and routes what the user sends to the message
 * senders. Typed text first passes the PreSendDispatcher guards and then goes to the text sender
 * in senderGroup. Suggestions and audio records are picked up by forever-observers and forwarded
 * to senders keyed by type. Every sender writes into messageResult, which is split into success
 * and failure streams. An integer state (1 to 4) drives panelOpen through an observer, and
 * switchInput can post a delayed change to state 2 that any later state change cancels.
 */
package chat.input

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.ServiceLocator
import app.audioupload.AudioMessageSender
import app.audioupload.ImageMessageSender
import app.audioupload.MessageSenders
import app.audioupload.TextMessageSender
import app.emoji.EmojiHelper
import app.livedata.observeForeverOnce
import app.media.Md5Utils
import app.paging.PageResult2
import app.storage.CacheManager
import app.util4.ToastUtils
import app.viewmodel4.AppViewModel
import res.StringRes2
import chat.message.MessageResource
import com.netease.cheers.message.impl.external.MaleUserReward
import com.netease.cheers.message.impl.greet.SayHiMessage
import com.netease.cheers.message.impl.input.AudioRecordData
import com.netease.cheers.message.impl.input.ImageMsgSendData
import com.netease.cheers.message.impl.session2.MessageOnlineKey
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import image.ImageLoader
import image.ImageRequest2
import image.ImageRequestListener

class ChatInputViewModel : AppViewModel() {

    val sessionId = MutableLiveData<String>()
    val sessionType = MutableLiveData<SessionTypeEnum>()
    val profileCenter = MutableLiveData<ProfileCenter?>()
    val audioRecord = MutableLiveData<AudioRecordData?>()
    private val imageSendData = MutableLiveData<ImageMsgSendData>()//图片data

    private val maleReward = MutableLiveData<MaleUserReward?>()

    /**
     * Read-only view of maleReward; sendText passes "reward present" (non-null) as a flag to the
     * text guard.
     */
    val maleRewardLive : LiveData<MaleUserReward?>
        get() = maleReward

    private val countSource = MutableLiveData<Int?>()

    private val count :LiveData<Int?> = countSource

    /**
     * Starts at 1; nothing in this class changes it.
     */
    val inputType = MutableLiveData(1)

    /**
     * Pre-send gate keyed by InputMode; dispatch reports through its callback whether sending may
     * go on.
     */
    private val messageSender = PreSendDispatcher()
    private fun currentSessionId() = sessionId.value ?: ""

    //消息operator
    fun getSessionOperator() =
        ServiceLocator.getService(ISessionService::class.java).get(currentSessionId()).operator

    /**
     * Kotlin runs initializers and init blocks in textual order, so messageSender must be declared
     * above this block or register would run on null.
     */
    init {
        messageSender.register(InputMode.Text, DuplicateTextGuard())
        messageSender.register(InputMode.Audio, AudioDurationPreSender())
    }

//对输入框的监听
    val inputText = MutableLiveData<CharSequence>()
    val inputChanged = LifeLiveData<Boolean>()

    val refreshEvent = LifeLiveData<Boolean>()
    val panelOpen = LifeLiveData<Boolean>()
    val typingFlag = MutableLiveData<Boolean>()
    val recordingVisible = MutableLiveData<Boolean>()

    /**
     * Backing state for the input mode: 1 and 4 open the panel, 2 and 3 close it.
     */
    private val stateSource = MutableLiveData(1)

    //输入类型设置
    val state = stateSource.distinctUntilChanged()
    /**
     * True only inside resetState, so the state observer skips its panel update for that change.
     */
    private var ignoreChange = false
    val suggestions = LifeLiveData<List<String?>?>()

    private val messageResult = MutableLiveData<PageResult2<IMMessage, Void>>()
    /**
     * Each mapping yields null for results of the other kind, so an observer of successMessages
     * gets null after a failure.
     */
    val successMessages: LiveData<PageResult2<IMMessage, Void>?> =
        messageResult.map { if (!it.isSuccess()) null else it }
    val failureMessages: LiveData<PageResult2<IMMessage, Void>?> =
        messageResult.map { if (!it.isFailure()) null else it }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posted by switchInput with a 200 ms delay to move the state to 2.
     */
    private val resetRunnable = Runnable { stateSource.value = 2 }

    /**
     * Each call builds a new mapped LiveData, so every caller observes its own copy.
     */
    fun stateIsThree(): LiveData<Boolean> = stateSource.map { margin -> margin == 3 }

    val timerActive = MutableLiveData<Boolean>()

    private val senderGroup: MessageSenders = MessageSenders()

    /**
     * Falls back to 1 if state has no value, though the forever-observer below keeps state
     * populated from stateSource's initial 1.
     */
    val currentState: Int
        get() = state.value ?: 1

    init {
        state.observeForever(Observer<Int?> { state: Int? ->
            mainHandler.removeCallbacks(resetRunnable)
            if (ignoreChange) return@Observer
            if (state == 1 || state == 4) {
                updatePanelOpen(true)
            } else {
                updatePanelOpen(false)
            }
        })

        timerActive.observeForever {

        }
        inputType.observeForever {

        }

        stateIsThree().observeForever {

        }

        // Nulls are dropped, and empty or null lists are not sent at all.
        suggestions.observeForever(Observer<List<String?>?> { texts: List<String?>? ->
            if (texts != null && !texts.isEmpty()) {
                senderGroup.type2Sender()?.sendInput(texts.filterNotNull())
            }
        })
        // A null record is ignored; each non-null record goes to type3Sender as it arrives.
        audioRecord.observeForever(Observer<AudioRecordData?> { data: AudioRecordData? ->
            if (data != null) {
                senderGroup.type3Sender()?.sendInput(data)
            }
        })
        registerSenders()
    }

    fun closePanel() {
        // Changes only panelOpen; the state value stays the same, so the next state change can
        // reopen the panel.
        panelOpen.value = false
    }


    fun isRecording(): Boolean {
        return recordingVisible.value ?: false
    }

    /**
     * 1 or 2 goes to 3, and 3 goes back to 1; state 4 is left unchanged.
     */
    fun toggleState() {
        when (currentState) {
            1 -> stateSource.value = 3
            2 -> stateSource.value = 3
            3 -> stateSource.value = 1
        }
    }

    /**
     * The state changes only when it is not 1; for example, from 3 with type 4 it becomes 4, while
     * from 1 it stays 1.
     */
    fun startRecording(type: Int) {
        typingFlag.value = true
        if (currentState != 1) {
            stateSource.value = type
        }
    }

    /**
     * Outside state 2, this closes the panel and schedules the move to 2 after 200 ms, and a
     * repeated call restarts that delay. Inside state 2, it goes to 4 for type 4 and to 1 for any
     * other type.
     */
    fun switchInput(type: Int) {
        if (currentState != 2) {
            panelOpen.value = false
            mainHandler.removeCallbacks(resetRunnable)
            mainHandler.postDelayed(resetRunnable, 200L)
            timerActive.value = true
        } else {
            timerActive.value = false
            if (type == 4) {
                stateSource.value = 4
            } else {
                stateSource.value = 1
            }
        }
    }

    /**
     * All three senders share the same sessionId, scope and messageResult, so their results arrive
     * on the same success and failure streams.
     */
    private fun registerSenders() {
        senderGroup.register(1, TextMessageSender(sessionId, viewModelScope, messageResult))
        senderGroup.register(
            3,
            AudioMessageSender(sessionId, viewModelScope, messageResult)
        )
        senderGroup.register(
            2,
            ImageMessageSender(sessionId, viewModelScope, messageResult)
        )
    }

    /**
     * Only audio and image attachments with a non-empty local path are handed to sendAsync; any
     * other message is ignored.
     */
    fun handleAttachment(iMMessage: IMMessage) {
        val attachment = iMMessage.attachment
        if (attachment is AudioAttachment) {
            val audioAttachment = attachment
            val duration = audioAttachment.duration
            val path = audioAttachment.path
            if (!path.isNullOrEmpty()) {
                senderGroup.type3Sender()?.sendAsync(iMMessage)
            }
        } else if (attachment is ImageAttachment) {
            val imageAttachment = attachment
            val path = imageAttachment.path
            if (!path.isNullOrEmpty()) {
                senderGroup.type2Sender()?.sendAsync(iMMessage)
            }
        }
    }


    /**
     * The text is captured before dispatch, so the callback sends what was typed at call time. A
     * false result sends nothing, and a blank input only shows a tip.
     */
    fun sendText() {
       val value = inputText.value
        messageSender.dispatch(sessionId.value, InputMode.Text, maleRewardLive.value!=null, value) {
            if (it) {
                if (value.isNullOrBlank()) {
                    ToastUtils.show(StringRes2.emptyInputTip)
                } else {
                    senderGroup.textSender()?.sendInput(value.toString())
                    inputText.value = ""
                }
            }
        }
    }
    /**
     * Downloads msg.content to a cache file and calls success only if that file exists after a
     * successful load. Empty content and failed loads are only logged.
     */
    private fun downloadSayHiFile(
        tempSrc: String,
        suffix: String,
        msg: SayHiMessage,
        success: (File) -> Unit
    ){
        if (msg.content.isNullOrEmpty()){
            MessageOnlineKey("emptyUrl").log()
            return
        }

        // For example, an audio greeting becomes "<Image cache dir>/Audio-<millis>.aac"; the
        // timestamp keeps repeated downloads apart.
        val localPath = CacheManager.getDirPath("Image") + File.separator +
                tempSrc +
                "-" + System.currentTimeMillis() +
                "." + suffix
        ImageLoader.getInstance()
            .download(
                ImageRequest2.create(6)
                    .setUrl(msg.content)
                    .setFilePath(localPath)
                    .setListener(object : ImageRequestListener(AppContext.getContext()){
                        override fun onLoadFailed(request: ImageRequest2?, throwable: Throwable?) {
                            MessageOnlineKey("sayHiLoadFail")
                                .withParam("url", request?.url ?: "")
                                .withParam("local", request?.filePath?:"")
                                .withParam("throw", throwable?.message?:"")
                                .log()
                        }

                        override fun onLoadSuccess(request: ImageRequest2?, drawable: Drawable?) {
                            MessageOnlineKey("sayHiLoadSuccess")
                                .withParam("url", request?.url ?: "")
                                .withParam("local", request?.filePath?:"")
                                .log()
                            val file = File(localPath)
                            if (file.exists()) {
                                success(file)
                            } else {
                                MessageOnlineKey("sayHiNoFile")
                                    .withParam("url", request?.url ?: "")
                                    .withParam("local", request?.filePath ?:"")
                                    .log()
                            }
                        }
                    }))
    }

    /**
     * Type 0 sends the text directly, and only this branch posts its result to messageResult.
     * Types 1 and 2 download the file first, compute its MD5 on IO and send on Main. Any other
     * msgType does nothing.
     */
    fun sendSayHi(msg: SayHiMessage) {
        when(msg.msgType){
            0->{
               getSessionOperator().sendResource(MessageResource.text(msg.content?:"")).observeForeverOnce {
                   messageResult.postValue(it)
               }
            }
            1 ->{
               downloadSayHiFile("Audio", "aac",msg) { file->
                   viewModelScope.launch(Dispatchers.IO) {
                       val md5 = Md5Utils.computeMd5(file)
                       launch(Dispatchers.Main) {
                           // audioDuration is multiplied by 1000, so 3 becomes 3000L.
                           getSessionOperator().sendResource(MessageResource.audio(file, md5, msg.content?:"", msg.audioDuration * 1000L, mutableMapOf()))
                       }
                   }
               }
            }
            2->{
                downloadSayHiFile("Image", "png",msg) { file->
                    viewModelScope.launch(Dispatchers.IO) {
                        val md5 = Md5Utils.computeMd5(file)
                        launch(Dispatchers.Main) {
                            getSessionOperator().sendResource(MessageResource.image(file, md5, msg.content?:"", mutableMapOf()))
                        }

                    }
                }
            }
        }

    }

    fun appendText(append: CharSequence) {
        val current = inputText.value
        // A null input counts as empty, so appending "a" to no text gives "a".
        val source = current ?: ""
        // The existing text is run through EmojiHelper.process before the new part is appended,
        // and inputChanged is raised after every append.
        val combined = SpannableStringBuilder(EmojiHelper.process(source))
        combined.append(append)
        inputText.value = combined
        inputChanged.value = true
    }

    /**
     * Removes the last character of the input, a whole code point so an emoji outside the BMP goes
     * in one step; an empty input is left as it is.
     */
    fun deleteInput() {
        val current = inputText.value
        if (current.isNullOrEmpty()) return
        val end = current.length
        // For "a😀", the length is 3 because the emoji is a surrogate pair, so start is 1 and both
        // chars of the emoji are removed.
        val start = Character.offsetByCodePoints(current, end, -1)
        inputText.value = SpannableStringBuilder(current).delete(start, end)
        inputChanged.value = true
    }

    fun resetState(type: Int) {
        // setValue dispatches synchronously on the main thread, so the observer sees ignoreChange
        // as true and leaves panelOpen untouched for this change.
        ignoreChange = true
        if (type == 4) {
            stateSource.value = 4
        } else {
            stateSource.value = 1
        }
        ignoreChange = false
        // Cleared after the state change, so it ends false whichever branch ran.
        timerActive.value = false
    }

    private fun updatePanelOpen(open: Boolean) {
        panelOpen.value = open
    }

    fun triggerRefresh() {
        // Set to true on every call; observers treat each set as a fresh refresh request.
        refreshEvent.value = true
    }
}
