/*
 * Drives a chat input field bound through InputBinding. It ties focus and the keyboard to view
 * model events, sends emoji, send and audio clicks to ChatInputViewModel, and restores or saves a
 * per-session draft through IDraftLoader. bindView wires everything to the host's view lifecycle:
 * on a resume with a known session id and no earlier restore, the stored draft is appended to the
 * input, and on each pause the text is written back once an edit has been seen. The flags
 * pendingFocus, draftRestored and textChanged carry state between these callbacks.
 */
package chat.input

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ServiceLocator
import app.binding.InputBinding
import app.message.effect.MessageListViewModel
import app.util4.KeyboardUtils
import app.util4.observeLifecycle
import com.netease.appcommon.permission.CheersPermission
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.draft.IDraftLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.StorageCallback
import res.LayoutIdConstants
import res.ViewIds
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

/**
 * 聊天输入区：焦点与键盘、发送/语音按钮，以及草稿的恢复与保存。
 */
class ChatInputController(
    val host: Fragment,
    locator: ViewContainer
) : ViewBindingHolder<InputBinding, Any?>(locator, host, 3600000L) {

    /**
     * Scoped to the host activity, so every other user of this type in that activity sees the same
     * instance. requireActivity() runs at construction, so the host must already be attached by
     * then.
     */
    private val chatViewModel by host.requireActivity().viewModels<ChatInputViewModel>()
    private val draftViewModel by host.requireActivity().viewModels<MessageListViewModel>()
    private val draftLoader = ServiceLocator.getService(IDraftLoader::class.java)

    /**
     * Set when the panel opens. While it stays true, each onStateChanged with isPlugin true
     * focuses the field again; any other state change clears it.
     */
    private var pendingFocus = false
    private var draftRestored = false
    /**
     * Set by the TextWatcher on any edit and never cleared here, so after the first edit every
     * pause goes through the save logic.
     */
    private var textChanged = false
    init {
        // Opening the panel focuses the field and shows the keyboard. Closing only hides the
        // keyboard and leaves focus where it is. A missing binding or field skips both.
        chatViewModel.panelOpen.observeWithNoStick(host.viewLifecycleOwner) { open ->
            val binding = binding ?: return@observeWithNoStick
            val editText = binding.inputField ?: return@observeWithNoStick
            if (open) {
                editText.requestFocus()
                KeyboardUtils.showKeyboard(editText.context, editText)
                pendingFocus = true
            } else {
                KeyboardUtils.hideKeyboard(editText.context, editText)
            }
        }
    }

    /**
     * Dispatches by view id; clicks from any other id do nothing.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            ViewIds.emotionButton -> {
                chatViewModel.inputType.value = 1
                chatViewModel.switchInput(1)
            }
            ViewIds.sendButton -> {
                // Empty input sends nothing.
                if (TextUtils.isEmpty(chatViewModel.inputText.value.toString())) return@OnClickListener
                chatViewModel.sendText()
            }
            ViewIds.audioButton -> {
                handleAudioClick()
            }
        }
    }

    override fun getLayoutId(): Int = LayoutIdConstants.inputLayout

    override fun onStateChanged(isPlugin: Boolean, meta: Any?) {
        super.onStateChanged(isPlugin, meta)
        // Example: if pendingFocus is true and isPlugin is true, the field is focused again and
        // the flag stays true. If isPlugin is false, the flag drops to false, and later plugin
        // states do nothing until the panel opens again.
        pendingFocus = if (pendingFocus && isPlugin) {
            binding?.inputField?.apply {
                requestFocus()
                KeyboardUtils.showKeyboard(context, this)
            }
            true
        } else {
            false
        }
    }

    override fun bindView(binding: InputBinding) {
        binding.lifecycleOwner = lifecycleOwner()
        binding.lifecycleOwner?.observeLifecycle(onResume = {
            if (!draftRestored) {
                // Restore runs only for a known, non-empty session id. The flag is set before the
                // query, so a later resume does not query again.
                val sessionId = draftViewModel.sessionIdLive.value ?: return@observeLifecycle
                if (sessionId.isEmpty()) return@observeLifecycle
                draftRestored = true
                host.lifecycleScope.launch {
                    // Runs in the host's lifecycleScope, so the query is cancelled if the host is
                    // destroyed first.
                    val draft = draftLoader.query(QueryRequest(sessionId))
                    val draftContent = draft?.content
                    // A missing or empty draft leaves the field untouched.
                    if (draftContent.isNullOrEmpty()) return@launch
                    chatViewModel.appendText(draftContent)
                    val editText = binding.inputField
                    // Focus and keyboard wait 200 ms after the text is appended.
                    editText.postDelayed({
                        editText.apply {
                            requestFocus()
                            KeyboardUtils.showKeyboard(context, this)
                        }
                        draftRestored = true
                    }, 200)
                }
            }
        }, onPause = {
            GlobalScope.launch(Dispatchers.Main) {
                saveDraftIfChanged(binding)
            }
        })
        binding.setViewModel(chatViewModel)
        binding.setClickListener(clickListener)
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                textChanged = true
            }
        })
        // Gaining focus calls startRecording(1), and also isRecording() when maleRewardLive holds
        // a value. Losing focus does nothing.
        binding.inputField.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                chatViewModel.startRecording(1)
                if (chatViewModel.maleRewardLive.value != null) {
                    chatViewModel.isRecording()
                }
            }
        }
        // Mirrors recordingVisible onto focus: true requests focus and false clears it.
        chatViewModel.recordingVisible.observe(lifecycleOwner()) {
            if (it) {
                binding.inputField.requestFocus()
            } else {
                binding.inputField.clearFocus()
            }
        }
        chatViewModel.inputChanged.observeWithNoStick(lifecycleOwner()) {
            val editText = binding.inputField
            // 等布局完成后再滚动到最后一行
            editText.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    val input = binding.inputField
                    input.setSelection(input.text.length)
                    val layout = input.layout
                    val padding = input.totalPaddingTop + input.totalPaddingBottom
                    val lineCount = layout.lineCount
                    val availHeight = input.height - padding
                    // The bottom of the last line minus the visible height. Example: 5 lines of 40
                    // px give 200; a height of 130 with 30 px of padding leaves 100, so the view
                    // scrolls to 100 and the last lines show.
                    val compo = layout.getLineTop(lineCount) - availHeight
                    input.scrollTo(input.scrollX, compo)
                }
            })
        }
        // Scrolls the same way but at once, using the current layout.
        chatViewModel.refreshEvent.observeWithNoStick(lifecycleOwner()) {
            val editText = binding.inputField
            editText.setSelection(editText.text.length)
            val layout = editText.layout
            val padding = editText.totalPaddingTop + editText.totalPaddingBottom
            val lineCount = layout.lineCount
            val availHeight = editText.height - padding
            val compo = layout.getLineTop(lineCount) - availHeight
            editText.scrollTo(editText.scrollX, compo)
            // Then sends one delete key-down. With the cursor at the end, this acts on the last
            // character.
            binding.inputField.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        }
    }

    /**
     * Does nothing without an edit or a session id. The text is read on the calling thread before
     * the switch to IO.
     */
    private suspend fun saveDraftIfChanged(binding: InputBinding) {
        if (!textChanged) return
        val sessionId = draftViewModel.sessionIdLive.value
        val content = binding.inputField.text?.toString() ?: ""
        if (sessionId.isNullOrEmpty()) return
        withContext(Dispatchers.IO) {
            val loader = ServiceLocator.getService(IDraftLoader::class.java)
            val draft = loader.query(QueryRequest(sessionId))
            val newDraft = Draft(sessionId, content, 0, System.currentTimeMillis())
            // Example: typed "hi" over a stored "hey" saves "hi" with session type 0 and the
            // current time. Typed "hey" over "hey" writes nothing.
            if (content.isNotEmpty()) {
                if (content != draft?.content) {
                    draftLoader.save(newDraft)
                }
            } else {
                // 输入已清空：保留原会话类型与保存时间，写回空内容
                draft?.let { draftLoader.save(Draft(sessionId, content, draft.sessionType, draft.lastSaveTime)) }
            }
        }
    }

    /**
     * Outside state 3, RECORD_AUDIO is requested first, and its success requests
     * WRITE_EXTERNAL_STORAGE. In state 3 the audio request is skipped and storage is requested at
     * once. Storage success toggles the view model state.
     */
    private fun handleAudioClick() {
        host.runAfterRecordCheck {
            val storageCallback = StorageCallback { chatViewModel.toggleState() }
            val audioCallback = StorageCallback {
                CheersPermission.launch(host.activity, "android.permission.WRITE_EXTERNAL_STORAGE", storageCallback)
            }
            if (chatViewModel.currentState != 3) {
                CheersPermission.launch(host.activity, "android.permission.RECORD_AUDIO", audioCallback)
            } else {
                audioCallback.onSuccess()
            }
        }
    }

    private fun lifecycleOwner() = host.viewLifecycleOwner

    /**
     * Creates a new main-thread Handler on each call.
     */
    private fun handler() = Handler(Looper.getMainLooper())

    /**
     * While recording, closes the panel and runs block 200 ms later. In state 2, resets to state 1
     * and runs block at once. Otherwise block runs at once.
     */
    private fun Fragment.runAfterRecordCheck(block: () -> Unit) {
        if (chatViewModel.isRecording()) {
            chatViewModel.closePanel()
            handler().postDelayed({ block() }, 200)
        } else if (chatViewModel.currentState == 2) {
            chatViewModel.resetState(1)
            block()
        } else {
            block()
        }
    }
}
