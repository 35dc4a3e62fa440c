/*
 * Drives the chat input bar: it wires the input field and buttons to several activity-scoped view
 * models, restores a saved draft on the first resume that has a session id, and writes the draft
 * back on each pause once the text has changed. Focus and the soft keyboard follow the panelOpen
 * and recordingVisible streams. A focus request made while the panel opens is kept in focusPending
 * until onStateChanged reports the plugin state. Picture clicks go through guardAction, so an open
 * recording panel or state 2 is cleared first, and two event streams move the caret to the end and
 * scroll to the last line.
 */
package chat.input

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cheers.collection.CollectionViewModel
import com.netease.appcommon.picker.ImagePickerActivity
import com.netease.appservice.router.KRouter
import com.netease.cheers.message.impl.showHelloDialog
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.draft.IDraftLoader
import com.sankuai.waimai.router.core.UriRequest
import app.binding.InputBarBindingBase
import app.ext.observeOnce
import app.greet.sayhi.GreetViewModelHolder
import imagebrowser.ImageBrowserParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.observeResult
import app.log2.DebugLog
import app.message.effect.MessageListViewModel
import res.LayoutIdConstants
import res.StringRes2
import res.ViewIds
import app.ServiceLocator
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import app.util4.KeyboardUtils
import app.util4.ToastUtils
import app.util4.observeLifecycle
import webshare.UrlResolver

/**
 * Presenter for the chat input panel. Handles UI event dispatching,
 * panel state coordination, and lifecycle observation for the input bar.
 */
class ChatInputPresenter(
    private val host: Fragment,
    locator: ViewContainer,
) : ViewBindingHolder<InputBarBindingBase, Any?>(locator, host, 3600000) {

    /**
     * One loader instance, used by both the resume-time restore and saveDraft.
     */
    private val draftLoader = ServiceLocator.getService(IDraftLoader::class.java)
    /**
     * Set by the panelOpen observer in init and cleared by the next onStateChanged, whatever
     * arguments that call gets.
     */
    private var focusPending = false
    /**
     * Never reset here, so a presenter restores a draft at most once.
     */
    private var restored = false
    /**
     * Set by the text watcher in bindView and never reset here, so once any edit has happened,
     * every later pause runs the save logic.
     */
    private var textChanged = false

    // Stores the current input as draft; an empty input keeps the previous draft's session type and save time.
    private suspend fun saveDraft(binding: InputBarBindingBase) {
        // Nothing is written until the text watcher has seen at least one change.
        if (!textChanged) return
        // A null session id returns here, and an empty one returns at the check below.
        val sessionId = draftViewModel.sessionIdLive.value ?: return
        val content = binding.inputField.text?.toString() ?: ""
        if (sessionId.isNullOrEmpty()) return
        // The query and the save run on the IO dispatcher, while the caller stays on the main
        // thread.
        withContext(Dispatchers.IO) {
            val loader = ServiceLocator.getService(IDraftLoader::class.java)
            val previous = loader.query(QueryRequest(sessionId))
            val draft = Draft(sessionId, content, 0, System.currentTimeMillis())
            if (content.isNotEmpty()) {
                // Unchanged text skips the write: if the previous content is "hi" and the field
                // holds "hi", nothing is saved and the stored save time stays as it was.
                if (content != previous?.content) {
                    draftLoader.save(draft)
                }
            } else if (previous != null) {
                draftLoader.save(Draft(sessionId, content, previous.sessionType, previous.lastSaveTime))
            } else {
                // Empty input with no stored draft still writes a draft, with session type 0 and
                // the current time.
                draftLoader.save(draft)
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutIdConstants.chatInputPanel
    }

    override fun onStateChanged(isPlugin: Boolean, meta: Any?) {
        super.onStateChanged(isPlugin, meta)
        // Focus is granted only when a request is pending and the new state is the plugin one;
        // both branches clear the flag, so a pending request never outlives one state change.
        if (focusPending && isPlugin) {
            val binding = binding
            if (binding != null) {
                val field = binding.inputField
                field.requestFocus()
                KeyboardUtils.showSoftInput(field.context, field)
            }
            focusPending = false
        } else {
            focusPending = false
        }
    }

    /**
     * Retrieve the host fragment.
     */
    val hostFragment: Fragment
        get() = host

    override fun bindView(binding: InputBarBindingBase) {
        binding.lifecycleOwner = lifecycleOwner
        binding.lifecycleOwner?.let { owner ->
            owner.observeLifecycle(
                onResume = {
                    if (!restored) {
                        val sessionId = draftViewModel.sessionIdLive.value
                        if (!sessionId.isNullOrEmpty()) {
                            // Set before the query, so a later resume does not append the draft
                            // again.
                            restored = true
                            // The coroutine runs in the fragment's lifecycleScope and is cancelled
                            // with the fragment.
                            host.lifecycleScope.launch {
                                val draft = withContext(Dispatchers.IO) {
                                    draftLoader.query(QueryRequest(sessionId))
                                }
                                val text = draft?.content
                                if (!text.isNullOrEmpty()) {
                                    chatViewModel.appendText(text)
                                    val field = binding.inputField
                                    // After the draft text is appended, the focus and keyboard
                                    // request is delayed by 200 ms.
                                    field.postDelayed({
                                        field.requestFocus()
                                        KeyboardUtils.showSoftInput(field.context, field)
                                    }, 200L)
                                }
                            }
                        }
                    }
                },
                onPause = {
                    GlobalScope.launch(Dispatchers.Main) {
                        // GlobalScope is not tied to any lifecycle, so the save is not cancelled
                        // when the view is destroyed right after the pause.
                        saveDraft(binding)
                    }
                },
            )
        }

        binding.setViewModel(chatViewModel)
        binding.setClickListener(clickListener)

        val profileCenter = chatViewModel.profileCenter
        val profileOwner = this.host.viewLifecycleOwner
        // Only a non-null profile triggers the refresh of the collection view model.
        profileCenter.observeOnce(profileOwner) { center: ProfileCenter? ->
            if (center != null) {
                primaryViewModel.refresh()
            }
        }

        val messageState = primaryViewModel.result
        val msgOwner = this.host.viewLifecycleOwner
        // The collection result drives the bar's expanded state.
        messageState.observe(msgOwner) { expanded: Boolean ->
            binding.setExpanded(expanded)
        }

        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                textChanged = true
            }
        })
        binding.inputField.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    // Gaining focus calls startRecording with the same value 4 that the keyboard
                    // button and init write to inputType.
                    chatViewModel.startRecording(4)
                }
            }

        chatViewModel.recordingVisible.observe(lifecycleOwner) { focus: Boolean ->
            val field = binding.inputField
            if (focus) {
                field.requestFocus()
            } else {
                field.clearFocus()
            }
        }

        secondaryViewModel.sayHiViewModel.mediatorLive.observeResult(lifecycleOwner, onSuccess = { result ->
            val greets = result?.data
            if (greets != null && greets.isNotEmpty()) {
                // Each greeting is sent in list order; a null or empty list shows the hello dialog
                // instead.
                val iterator = greets.iterator()
                while (iterator.hasNext()) {
                    chatViewModel.sendSayHi(iterator.next())
                }
            } else {
                val activity = this.host.requireActivity()
                showHelloDialog(activity)
            }
        })

        chatViewModel.inputChanged.observeWithNoStick(lifecycleOwner) { event: Boolean? ->
            val field = binding.inputField
            // The listener waits for the next layout, so the line metrics include the text that
            // was just changed.
            field.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removing itself on the first callback makes this a one-shot listener for
                    // each inputChanged event.
                    view.removeOnLayoutChangeListener(this)
                    field.setSelection(field.text.length)
                    val layout = field.layout
                    val insets = field.totalPaddingTop + field.totalPaddingBottom
                    val line = layout.lineCount
                    // getLineTop(lineCount) is the bottom of the last line. With 5 lines of 40 px
                    // that gives 200; with a height of 120 and 20 px of padding, 100 px are
                    // visible and the field scrolls to y = 100.
                    val target = layout.getLineTop(line)
                    field.scrollTo(field.scrollX, target - (field.height - insets))
                }
            })
        }

        chatViewModel.refreshEvent.observeWithNoStick(lifecycleOwner) { event: Boolean? ->
            val field = binding.inputField
            // Does the same caret and scroll step as the inputChanged handler, but at once, using
            // the layout as it stands.
            field.setSelection(field.text.length)
            val layout = field.layout
            val insets = field.totalPaddingTop + field.totalPaddingBottom
            val line = layout.lineCount
            val target = layout.getLineTop(line)
            field.scrollTo(field.scrollX, target - (field.height - insets))
            // Sends a delete key press to the input.
            field.dispatchKeyEvent(KeyEvent(0, 67))
        }
    }

    /**
     * Routes every button in the bar to onClick by view id.
     */
    private val clickListener = View.OnClickListener { v -> onClick(v) }

    private fun onClick(v: View) {
        when (v.id) {
            ViewIds.pictureButton -> {
                guardAction({
                    // While maleRewardLive holds a value, a toast is shown and the picker does not
                    // open.
                    if (chatViewModel.maleRewardLive.value != null) {
                        ToastUtils.show(StringRes2.maleRewardTip)
                        return@guardAction
                    }
                    val activity = host.activity
                    val params = ImageBrowserParams(3).apply {
                        // The picker allows at most 9 images.
                        maxCount = 9
                    }
                    ImagePickerActivity.launch(this@ChatInputPresenter.host, params)
                })
            }

            ViewIds.keyboardButton -> {
                // The input type is written before switchInput is called, so observers of
                // inputType already see 4 during the switch.
                chatViewModel.inputType.value = 4
                chatViewModel.switchInput(4)
            }

            ViewIds.sendButton -> {
                // Empty text returns without sending.
                if (TextUtils.isEmpty(chatViewModel.inputText.value.toString())) {
                    return
                }
                chatViewModel.sendText()
            }

            ViewIds.sayHiButton -> {
                // The loaded greetings arrive through the sayHi mediatorLive observer set up in
                // bindView.
                secondaryViewModel.loadSayHiMessages()
            }

            ViewIds.giftButton -> {
                val activity = host.activity ?: return
                // With no profile loaded there is no user to send to, and the page is not opened.
                val sendTarget = chatViewModel.profileCenter.value?.userBase?.userNo ?: return
                // The gift page URL is resolved from the "h5_present" key, with the profile's
                // userNo added as the userId query parameter.
                val uri = Uri.parse(UrlResolver.resolveUrl("h5_present")).buildUpon()
                    .appendQueryParameter("userId", "$sendTarget")
                    .build()

                DebugLog.logMessage("diamond_merchat",
                    "userNo is ${chatViewModel.profileCenter.value?.userBase?.userNo} target ${chatViewModel.profileCenter.value.toString()}")

                KRouter.route(UriRequest(activity, uri))
            }
        }
    }

    /**
     * Runs a UI action after clearing any conflicting panel state. While recording, the panel is
     * closed and the action runs 200 ms later on the main handler. In state 2, the state is reset
     * to 4 and the action runs at once. Otherwise it runs immediately.
     */
    private fun guardAction(block: () -> Unit) {
        if (chatViewModel.isRecording()) {
            chatViewModel.closePanel()
            uiHandler.postDelayed({
                block()
            }, 200L)
        } else if (chatViewModel.currentState == 2) {
            chatViewModel.resetState(4)
            block()
        } else {
            block()
        }
    }

    /**
     * Reads host.viewLifecycleOwner on each access, so observers bind to the current view's
     * lifecycle.
     */
    private val lifecycleOwner get() = host.viewLifecycleOwner

    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The view model is scoped to the activity, so it is shared with other fragments of that
     * activity.
     */
    private val chatViewModel: ChatInputViewModel by host.requireActivity().viewModels()

    private val draftViewModel: MessageListViewModel by host.requireActivity().viewModels()

    private val primaryViewModel: CollectionViewModel by lazy {
        ViewModelProvider(host.requireActivity()).get(CollectionViewModel::class.java)
    }

    private val secondaryViewModel: GreetViewModelHolder by lazy {
        ViewModelProvider(host.requireActivity()).get(GreetViewModelHolder::class.java)
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the view model properties it reads. The host fragment must already have a view and an
     * activity when the presenter is constructed.
     */
    init {
        val liveData = chatViewModel.panelOpen
        val owner = host.viewLifecycleOwner
        liveData.observeWithNoStick(owner) { focus: Boolean ->
            val binding = binding
            // Panel events that arrive before the view is bound are dropped.
            if (binding == null) return@observeWithNoStick
            val field = binding.inputField
            if (focus) {
                field.requestFocus()
                KeyboardUtils.showSoftInput(field.context, field)
                // Marks the focus as pending, so onStateChanged can focus again and show the
                // keyboard once the plugin state arrives.
                focusPending = true
            } else {
                KeyboardUtils.hideSoftInput(field.context, field)
            }
        }
        // Every new presenter starts with input type 4.
        chatViewModel.inputType.value = 4
    }
}
