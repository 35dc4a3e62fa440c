/*
 * Drives a chat message list. It wires a reversed RecyclerView and a ListCell adapter to
 * activity-scoped view models, maps each message class to a sent or received view holder, and
 * routes holder taps to resend, audio playback, image browsing, translation or profile pages.
 * Messages come in from chatViewModel's paged list, its message-source events and the event
 * center. Changes go out through the view model's operator calls and the router. Send outcomes
 * from resultLiveData and from the input view model's failure stream both end in showSendError. A
 * user card notice is added once the full history has loaded, gated by loadState and the view
 * model's session-loading flag.
 */
package app.message.detail

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.recyclerview.widget.FocusBottomLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import msg.audio.MsgAudioController
import app.bind.ListCell
import imagebrowser.ImageBrowserItem
import imagebrowser.ImageBrowserParams
import app.message.effect.MessageListViewModel
import app.message.effect.copyToClipboard
import app.message.effect.getRemoteImageUrl
import com.netease.appcommon.browser.ImageLocation
import com.netease.appcommon.translate.TranslateResult
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.detail.MsgDetailBaseFragment
import com.netease.cheers.message.impl.detail.holder.NotSupportHolder
import com.netease.cheers.message.impl.detail.holder.vh.DefendMessageHolder
import com.netease.cheers.message.impl.detail.holder.vh.InviteCallViewHolder
import com.netease.cheers.message.impl.detail.holder.vh.MessageCardVH
import com.netease.cheers.message.impl.detail.holder.vh.SysImageMessageHolder
import com.netease.cheers.message.impl.detail.holder.vh.SysTipMessageHolder
import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.cheers.message.impl.detail.holder.vh.receiver.AudioReceiveHolder
import com.netease.cheers.message.impl.detail.holder.vh.receiver.ImageReceiveHolder
import com.netease.cheers.message.impl.detail.holder.vh.receiver.TemplateReceiveHolder
import com.netease.cheers.message.impl.detail.holder.vh.receiver.TextReceiveHolder
import com.netease.cheers.message.impl.detail.holder.vh.sender.AudioSendHolder
import com.netease.cheers.message.impl.detail.holder.vh.sender.ImageSendHolder
import com.netease.cheers.message.impl.detail.holder.vh.sender.TemplateSendHolder
import com.netease.cheers.message.impl.detail.holder.vh.sender.TextSendHolder
import com.netease.cheers.message.impl.getCurrentAccountId
import com.netease.cheers.message.impl.message.AudioMessage
import com.netease.cheers.message.impl.message.DefendMessage
import com.netease.cheers.message.impl.message.ImageMessage
import com.netease.cheers.message.impl.message.MessageCardNotice
import com.netease.cheers.message.impl.message.NotSupportMessage
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.message.SysImageMessage
import com.netease.cheers.message.impl.message.SysTipMessage
import com.netease.cheers.message.impl.message.TemplateMessage
import com.netease.cheers.message.impl.message.TextMessage
import com.netease.cheers.message.impl.translate.TranslateSettingDialog
import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.sankuai.waimai.router.core.UriRequest
import bottomsheet.DialogLauncher
import app.event.ItemEvent
import chat.input.ChatInputViewModel
import app.adapter2.ItemClickListener
import app.livedata.ResultObserver
import app.ext.observeForeverOnce
import app.login4.LoginManager
import app.paging.ListState
import app.paging.PageResult2
import res.StringRes2
import res.ViewIds
import app.ServiceLocator
import com.netease.cloudmusic.eventcenter.IEventCenter
import app.session3.AddMessageEvent
import app.session3.AttachmentProgressEvent
import app.session3.DeleteMessageEvent
import app.session3.MessageEvent
import app.session3.ReadEvent
import app.session3.RefreshEvent
import app.translate.TranslateService
import app.usercard.UserCardViewModel
import app.util4.ToastUtils
import app.util4.observeLifecycle
import kotlin.math.max

/**
 * Construct only after the fragment's view exists, because init reads viewLifecycleOwner, and
 * Fragment throws when that is read before the view is created.
 */
class MessageDetailPresenter2(
    val fragment: MsgDetailBaseFragment,
    val recyclerView: RecyclerView,
    private val fromParty: Boolean = false
) {
    /**
     * Starts as READY and is set only to NOMORE, by the completeData observer. The card observer
     * reads it so that a card arriving before the history has finished loading is not pushed.
     */
    private var loadState: ListState = ListState.READY
    /**
     * The viewModels delegates here are scoped to the hosting activity, not the fragment, so these
     * instances are shared with anything else in that activity that asks for the same types; init
     * touches them, so they resolve during construction.
     */
    private val chatViewModel: MessageListViewModel by fragment.requireActivity().viewModels()

    private val sendViewModel: ChatInputViewModel by fragment.requireActivity().viewModels()

    private var adapter: ListCell<SingleMessage> = ListCell()
    private val cardViewModel: UserCardViewModel by fragment.requireActivity().viewModels()

    /**
     * Stopped in init's onDestroy callback, so playback ends with the fragment's view.
     */
    private val mediaController: MsgAudioController = MsgAudioController(fragment)
    /**
     * Lazy, so the event center is first queried when observeEvents runs from init.
     */
    private val eventObservers: MessageEventSource by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(MessageEventSource::class.java)
    }
    private val tag = MessageDetailPresenter2::class.simpleName

    /**
     * Written with postValue, so results may be posted from any thread. If several posts arrive
     * before the main thread runs, LiveData delivers only the last one.
     */
    private val resultLiveData: MutableLiveData<PageResult2<IMMessage, Void>> = MutableLiveData()
    /**
     * An identity map. It exists only as the stream that observeViewModel watches, and map
     * forwards values only while it has an active observer.
     */
    private val transformedResults: LiveData<PageResult2<IMMessage, Void>> =
        resultLiveData.map { result -> result }

    /**
     * initAdapter runs before initRecyclerView so that type selectors and click listeners are
     * registered before the adapter is attached and can bind rows. The observers are registered
     * before bindSession is called.
     */
    init {
        initAdapter()
        initRecyclerView()
        observeViewModel()
        observeEvents()
        chatViewModel.bindSession(fragment.accId)
        fragment.viewLifecycleOwner.observeLifecycle(onDestroy = {
            mediaController.stopAudio()
        })
    }

    private fun initRecyclerView() {
        // reverseLayout is true, so adapter position 0 is drawn at the bottom. Scrolling to
        // position 0 therefore shows the bottom of the conversation.
        val layoutManager = FocusBottomLinearLayoutManager(
            fragment.requireContext(), RecyclerView.VERTICAL, true
        )
        layoutManager.setStackFromEnd(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // With no item animator, the frequent notifyItemChanged calls (progress, status,
        // translation) redraw rows without change animations.
        recyclerView.itemAnimator = null
        // An empty decoration adds no offsets and draws nothing.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})

        // Keeps the view pinned to position 0, the bottom row, on a full change and whenever items
        // are inserted or changed at position 0. Changes elsewhere do not move the scroll
        // position.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                recyclerView.scrollToPosition(0)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                if (positionStart == 0) {
                    // The 200 ms delay lets the changed row lay out again before the scroll, so
                    // the scroll targets its new height.
                    recyclerView.postDelayed({ recyclerView.scrollToPosition(0) }, 200L)
                }
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    recyclerView.scrollToPosition(0)
                }
            }
        })
    }

    /**
     * Adds the user card at most once per cleared flag. If the session-loading flag is set it does
     * nothing. Otherwise it updates an existing MessageCardNotice in place or inserts a new one at
     * index size, then sets the flag. For example, with 5 messages and no card, the card is
     * inserted at index 5, the last position, which the reversed layout draws at the top.
     */
    private fun updateUserCard(data: UserIMCardInfo) {
        fun checkNested(block: () -> Unit) {
            if (chatViewModel.isSessionLoading()) return
            block.invoke()
        }
        // A null current list returns before checkNested, so the flag is not set in that case.
        val curList = adapter.currentList ?: return
        checkNested {
            val size = curList.size
            val pair = findMessageCard()
            val pos = pair.first
            if (pos != -1) {
                pair.second?.attachment = data
                adapter.notifyItemChanged(pos)
            } else {
                // Size is never negative, so max leaves it unchanged. If currentOperator is null,
                // nothing is inserted, yet the flag below is still set.
                chatViewModel.currentOperator?.insert(max(0, size), MessageCardNotice(data))
            }
            chatViewModel.setSessionLoading(true)
        }
    }

    // open picture
    private fun openImageBrowser(msg: ImageMessage, view: View) {
        val curList = adapter.currentList ?: return

        val total = curList.size
        val location = IntArray(2)
        // The tapped view's on-screen position and size are passed as ImageLocation so the browser
        // knows where the image starts from.
        view.getLocationOnScreen(location)

        val items = mutableListOf<ImageBrowserItem>()
        var sourceIndex = -1
        var index = -1
        for (i in (total - 1) downTo 0) {
            val message = curList[i]
            if (message is ImageMessage) {
                index++
                if (message.uuid == msg.uuid) {
                    // If no uuid matches, sourceIndex stays -1 and is passed on as currentIndex.
                    sourceIndex = index
                }
                // Each item carries two URLs fetched with the flag false and true. A null URL
                // becomes an empty string.
                items.add(
                    ImageBrowserItem(
                        getRemoteImageUrl(
                            fragment.requireContext(),
                            message,
                            false
                        ) ?: "",
                        getRemoteImageUrl(
                            fragment.requireContext(),
                            message,
                            true
                        ) ?: ""
                    )
                )
            }
        }
        val params = ImageBrowserParams(1)
        params.items = items
        params.currentIndex = sourceIndex
        params.toolbarStrategy.immersive = true
        val request = UriRequest(
            fragment.requireContext(),
            RouterLinks.getUri(listOf("commonindex/browser"))
        ).apply {
            putExtra(
                "location",
                ImageLocation(
                    view.width,
                    view.height,
                    location[0],
                    location[1]
                )
            )
            putExtra("title_type", "type_title_and_save")
            putExtra("extra_show_image", params)
        }
        KRouter.route(request)
    }

    /**
     * For audio and image messages whose localExtension holds the Int 10001 under
     * send_fail_error_code, the input view model handles the attachment again. Every other
     * failure, including a missing extension or a non-Int code, goes through dispatchResend.
     */
    private fun handleSendFailure(msg: IMMessage) {
        val type = msg.msgType
        if (type == MsgTypeEnum.audio || type == MsgTypeEnum.image) {
            val extras = msg.localExtension
            val errorCode = extras?.get("send_fail_error_code")
            if (errorCode is Int && errorCode == 10001) {
                sendViewModel.handleAttachment(msg)
            } else {
                dispatchResend(msg)
            }
        } else {
            dispatchResend(msg)
        }
    }

    /**
     * Maps a send result code to a reaction. 408 and 415 show fixed toasts. 20001 replaces the
     * message text with the anti-spam string. 20010 marks the message successful and cancels
     * sending. Any other code shows the send-failed text with the code appended, for example
     * "...500". Codes 20001 and 20010 do nothing when param is null.
     */
    private fun showSendError(pr: PageResult2<IMMessage, Void>) {
        when (pr.code) {
            408 -> ToastUtils.showTextRes(StringRes2.sendTimeout)
            415 -> ToastUtils.showTextRes(StringRes2.networkError)
            20001 -> pr.param?.let {
                chatViewModel.operator.updateMessageContent(
                    it,
                    fragment.requireContext().getString(StringRes2.chat_page_antiSpam)
                )
            }

            20010 -> pr.param?.let {
                it.setStatus(MsgStatusEnum.success)
                chatViewModel.operator.cancelSending(it)
            }

            else -> {
                ToastUtils.showText(fragment.requireContext().getString(StringRes2.sendFailed) + pr.code)
            }
        }
    }

    private fun pushUserCard(info: UserIMCardInfo) {
        updateUserCard(info)
    }

    private fun handleMessageAction(message: IMMessage) {
        handleSendFailure(message)
    }

    private fun handleResult(m: PageResult2<IMMessage, Void>) {
        showSendError(m)
    }

    private fun setLoadStateOf(m: ListState) {
        loadState = m
    }

    /**
     * Reloads the message through the operator and forwards the single result into resultLiveData.
     * showSendError therefore sees it only through transformedResults while the view lifecycle
     * observer is active.
     */
    private fun dispatchResend(msg: IMMessage) {
        chatViewModel.operator.loadMessage(msg).observeForeverOnce {
            postResult(it)
        }
    }

    private fun postResult(m: PageResult2<IMMessage, Void>) {
        resultLiveData.postValue(m)
    }

    /**
     * Returns the index and instance of the first MessageCardNotice in the list, or -1 and null
     * when the list is null, empty or has no card.
     */
    private fun findMessageCard(): Pair<Int, MessageCardNotice?> {
        val curList = adapter.currentList
        if (curList.isNullOrEmpty()) return -1 to null
        curList.forEachIndexed { index, message ->
            if (message is MessageCardNotice) {
                return index to message
            }
        }
        return -1 to null
    }

    /**
     * Linear scan that returns the first match. A null uuid matches the first message whose uuid
     * is also null.
     */
    private fun findMessageByUuid(uuid: String?): Pair<Int, SingleMessage?> {
        val curList = adapter.currentList
        if (curList.isNullOrEmpty()) return -1 to null
        curList.forEachIndexed { index, message ->
            if (message.uuid == uuid) {
                return index to message
            }
        }
        return -1 to null
    }

    private fun findMessagePair(uuid: String?): Pair<Int, SingleMessage?> {
        return findMessageByUuid(uuid)
    }

    // UI Configure
    private fun initAdapter() {
        adapter.setListener(ViewDelegate(this))
        registerItemTypes()
        bindHolders()
    }


    // Resolves the sender's user id of the touched message; the result is not used further
    private fun openProfile(view: View, i: ItemEvent?) {
        val msg = i?.item
        if (msg is SingleMessage) {
            // Own messages, where fromAccount equals the current account ignoring case, use the
            // login profile; others use the cached peer profile. Without a profile it falls back
            // to msg.user, and then to remoteExtension["user"]["userId"] parsed as a Long, which
            // is null when not numeric.
            val profile = if (msg.raw.fromAccount.equals(getCurrentAccountId(), true)) {
                LoginManager.getProfile()
            } else {
                chatViewModel.getCachedProfile()
            }
            if (profile != null) {
                profile.userId
            } else if (msg.user != null) {
                msg.user?.userId
            } else {
                val remoteExtension = msg.raw.remoteExtension
                if (remoteExtension != null && remoteExtension.containsKey("user")) {
                    ((msg.raw.remoteExtension["user"] as HashMap<String, Any>)
                        .get("userId")?.toString() ?: "").toLongOrNull()
                }
            }
        }
    }

    /**
     * Resend buttons on the three sender holders lead to handleSendFailure. The audio containers
     * on both audio holders play through mediaController with the adapter position. The images on
     * both image holders open the browser. The translate button on received text starts a
     * translation. The card container opens the peer's home page.
     */
    private fun bindHolders() {
        adapter.getHolderInfo(InviteCallViewHolder::class.java)
            .addClickListener(ViewIds.inviteCallButton) { _, _, _ -> }
        adapter.getHolderInfo(TextSendHolder::class.java)
            .addClickListener(ViewIds.resendButton) { _, _, data: TextMessage ->
                handleMessageAction(data.raw)
            }
        adapter.getHolderInfo(MessageCardVH::class.java)
            .addClickListener(ViewIds.cardContainer) { _, _, _ ->
                val userId = chatViewModel.getCachedProfile()?.userId
                    ?: chatViewModel.profileCenterLive.value?.userId
                KRouter.route(
                    UriRequest(
                        fragment.requireContext(), RouterLinks.getUri(listOf("user/home"))
                    ).apply {
                        putExtra("userId", userId)
                        putExtra("profile", chatViewModel.getUserProfile())
                    }
                )
            }
        adapter.getHolderInfo(ImageSendHolder::class.java)
            .addClickListener(ViewIds.resendButton) { _, _, data: ImageMessage ->
                handleMessageAction(data.raw)
            }
        adapter.getHolderInfo(AudioSendHolder::class.java)
            .addClickListener(ViewIds.resendButton) { _, _, data: AudioMessage ->
                handleMessageAction(data.raw)
            }
        // One listener is shared by sent and received audio holders, so both kinds of audio
        // message go to the same controller.
        val audioPlayListener = ItemClickListener<AudioMessage> { _, pos, data ->
            mediaController.playAudio(data, pos)
        }
        adapter.getHolderInfo(AudioReceiveHolder::class.java)
            .addClickListener(ViewIds.audioContainer, audioPlayListener)
        adapter.getHolderInfo(AudioSendHolder::class.java)
            .addClickListener(ViewIds.audioContainer, audioPlayListener)
        val imageClickListener = ItemClickListener<ImageMessage> { view, pos, data ->
            openImageBrowser(data, view)
        }
        adapter.getHolderInfo(ImageReceiveHolder::class.java)
            .addClickListener(ViewIds.messageImage, imageClickListener)
        adapter.getHolderInfo(ImageSendHolder::class.java)
            .addClickListener(ViewIds.messageImage, imageClickListener)
        // Only starts the translation. The row is refreshed later, when observeTranslateMsg
        // delivers the result in observeViewModel.
        val textTranslateListener = ItemClickListener<TextMessage> { view, pos, data ->
            ServiceLocator.getService(TranslateService::class.java).translate(data)
        }
        adapter.getHolderInfo(TextReceiveHolder::class.java)
            .addClickListener(ViewIds.translateButton, textTranslateListener)

        bindReceiveHolders()
    }

    /**
     * Text, image, audio and template messages pick their receive or send holder from
     * isReceivedMsg. System image, system tip, defend and not-supported messages each map to a
     * single holder whatever their direction.
     */
    private fun registerItemTypes() {
        adapter.registerTypeSelector(TextMessage::class.java) {
            if (it.isReceivedMsg()) TextReceiveHolder::class.java else TextSendHolder::class.java
        }
        adapter.registerTypeSelector(ImageMessage::class.java) {
            if (it.isReceivedMsg()) ImageReceiveHolder::class.java else ImageSendHolder::class.java
        }
        adapter.registerTypeSelector(AudioMessage::class.java) {
            if (it.isReceivedMsg()) AudioReceiveHolder::class.java else AudioSendHolder::class.java
        }
        adapter.registerTypeSelector(TemplateMessage::class.java) {
            if (it.isReceivedMsg()) TemplateReceiveHolder::class.java else TemplateSendHolder::class.java
        }
        adapter.registerTypeSelector(SysImageMessage::class.java) { SysImageMessageHolder::class.java }
        adapter.registerTypeSelector(SysTipMessage::class.java) { SysTipMessageHolder::class.java }
        adapter.registerTypeSelector(DefendMessage::class.java) { DefendMessageHolder::class.java }
        adapter.registerTypeSelector(NotSupportMessage::class.java) { NotSupportHolder::class.java }
    }

    /**
     * Received messages open the peer's page, with the id from the cached profile or
     * profileCenterLive and the peer profile. Sent messages open the own page, with LoginManager's
     * id and profile. The same listener is attached to the avatar of all eight sender and receiver
     * holders.
     */
    private fun bindReceiveHolders() {
        val clickUserHome = ItemClickListener<SingleMessage> { _, _, data ->
            val userId = if (data.isReceivedMsg()) {
                chatViewModel.getCachedProfile()?.userId
                    ?: chatViewModel.profileCenterLive.value?.userId
            } else {
                LoginManager.getUserId()
            }
            // 跳转到个人中心页面
            KRouter.route(
                UriRequest(
                    fragment.requireContext(), RouterLinks.getUri(listOf("user/home"))
                ).apply {
                    putExtra("userId", userId)
                    putExtra(
                        "profile",
                        if (data.isReceivedMsg()) chatViewModel.getUserProfile() else LoginManager.getProfile()
                    )
                }
            )
        }
        adapter.getHolderInfo(TextReceiveHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(ImageReceiveHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(AudioReceiveHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(TemplateReceiveHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)

        adapter.getHolderInfo(TextSendHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(ImageSendHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(AudioSendHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
        adapter.getHolderInfo(TemplateSendHolder::class.java)
            .addClickListener(ViewIds.avatar, clickUserHome)
    }

    /**
     * Each event source is observed with observeNoSticky on the view lifecycle. By the code, copy
     * events copy text, update events remove the message, delete events revoke it, and message
     * events open the translate settings dialog.
     */
    private fun observeEvents() {
        eventObservers.copy().observeNoSticky(fragment.viewLifecycleOwner) {
            copyText(it)
        }
        eventObservers.getUpdateObserver().observeNoSticky(fragment.viewLifecycleOwner) {
            resendMessage(it)
        }
        eventObservers.getDeleteObserver().observeNoSticky(fragment.viewLifecycleOwner) {
            observeMessageStatus(it)
        }
        eventObservers.getMessageObserver().observeNoSticky(fragment.viewLifecycleOwner) {
            openTranslateSettings(it)
        }
    }

    /**
     * Only TextMessage content is copied. Null and other message types are ignored.
     */
    private fun copyText(message: SingleMessage?) {
        if (message is TextMessage) {
            copyToClipboard(fragment.requireContext(), message.content)
        }
    }

    /**
     * Removes the event's raw message through the operator. A null event does nothing.
     */
    private fun resendMessage(message: SingleMessage?) {
        message?.let {
            chatViewModel.operator.removeMessage(it.raw, true, true)
        }
    }

    /**
     * Each call observes a new LiveData from revokeMessage on the view lifecycle. Non-null results
     * go through showSendError, so a 408 result, for example, shows the timeout toast.
     */
    private fun observeMessageStatus(message: SingleMessage?) {
        message?.raw?.also {
            val publisher = chatViewModel.operator.revokeMessage(it)
            publisher.observe(fragment.viewLifecycleOwner) { result ->
                result?.also { handleResult(it) }
            }
        }
    }

    /**
     * The message argument is not read. The dialog opens on the activity.
     */
    private fun openTranslateSettings(message: SingleMessage?) {
        DialogLauncher.show(
            fragment.requireActivity(), TranslateSettingDialog::class.java
        )
    }

    private fun observeViewModel() {
        chatViewModel.pagedListLiveData.observe(fragment.viewLifecycleOwner) {
            // Each submitted list also triggers the data observer from initRecyclerView, which may
            // scroll back to position 0.
            adapter.submitList(it)
        }

        chatViewModel.completeDataLiveData.observe(fragment.viewLifecycleOwner) {
            when (it.status) {
                // On SUCCESS or NOMORE, the last index is rebound on the next frame. For a 20-item
                // list that is index 19, the top row in the reversed layout.
                ListState.SUCCESS, ListState.NOMORE -> {
                    chatViewModel.pagedListLiveData.value?.also { list ->
                        val size = list.size
                        recyclerView.post {
                            adapter.notifyItemChanged(size - 1)
                        }
                    }
                }
                else -> {

                }
            }
            // EMPTY is also recorded as NOMORE. If the card repository already holds a successful
            // result with data and the session is not loading, the card is pushed now; otherwise
            // the card observer below pushes it when it arrives.
            if (it.status == ListState.NOMORE
                || it.status == ListState.EMPTY) {
                setLoadStateOf(
                    ListState.NOMORE
                )
                val result = cardViewModel.repository.mediatorLive.value
                val data = result?.data
                val res = cardViewModel.repository.mediatorLive.value
                res?.takeIf(PageResult2<*, *>::isSuccess)?.let { res ->
                    data?.let {
                        if (!chatViewModel.isSessionLoading()) {
                            pushUserCard(data) // 载入后所有消息后，再加上消息卡片
                        }
                    }
                }
            }
        }

        // Covers the other arrival order. A card that arrives after the history is complete is
        // pushed here, so whichever of the two arrives second adds the card.
        cardViewModel.repository.observe(fragment.viewLifecycleOwner, object : ResultObserver<String, UserIMCardInfo>(false) {
            override fun onData(param: String, data: UserIMCardInfo) {
                if (loadState == ListState.NOMORE && !chatViewModel.isSessionLoading()) {
                    pushUserCard(data)
                }
            }
        })

        chatViewModel.messageSourceLive.observe(fragment.viewLifecycleOwner) {
            handleMessageEvent(it)
        }

        // Rebinds every row when profileCenterLive delivers a profile while no cached profile
        // exists.
        chatViewModel.profileCenterLive.observe(fragment.viewLifecycleOwner) {
            if (chatViewModel.getCachedProfile() == null && it != null) {
                adapter.notifyDataSetChanged()
            }
        }

        // Failures from the input view model share showSendError with resend and revoke results.
        sendViewModel.failureMessages.observe(fragment.viewLifecycleOwner) {
            it?.also {
                handleResult(it)
            }
        }

        transformedResults.observe(fragment.viewLifecycleOwner) {
            it?.also {
                handleResult(it)
            }
        }

        // When the blacklist value becomes true, the list scrolls back to the bottom after a short
        // delay.
        chatViewModel.blacklistLive.observeWithNoStick(fragment.viewLifecycleOwner) {
            if (it) {
                recyclerView.postDelayed({
                    recyclerView.scrollToPosition(0)
                }, 200L)
            }
        }

        // Rebinds the row at the index that replyIndex carries, posted so the rebind runs after
        // any pending layout.
        chatViewModel.replyIndex.observe(fragment.viewLifecycleOwner) {
            recyclerView.post {
                adapter.notifyItemChanged(it)
            }
        }

        // Translation results refresh only TextMessage rows, found by uuid. A message no longer in
        // the list is ignored.
        ServiceLocator.getService(TranslateService::class.java)
            .observeTranslateMsg().observe(fragment.viewLifecycleOwner, object :
                ResultObserver<BaseSessionNimMsg, TranslateResult>() {
                override fun onData(param: BaseSessionNimMsg, data: TranslateResult) {
                    if (param is TextMessage) {
                        findMessagePair(param.uuid).also { pair ->
                            if (pair.first != -1) {
                                adapter.notifyItemChanged(pair.first)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Applies chat view model message events to the list. Each branch finds its target by uuid and
     * does nothing when it is not found.
     */
    private fun handleMessageEvent(d: MessageEvent) {
        when (d) {
            is AddMessageEvent -> {
                // Null wrappers and non-SingleMessage wrappers are dropped. Others are added after
                // 200 ms, through prepend when the event is a send and through append otherwise.
                val message = d.wrapper ?: return
                if (message is SingleMessage) {
                    recyclerView.postDelayed({ updateLocalMessage(d, message) }, 200L)
                }
            }
            is RefreshEvent -> {
                // Copies the status from the event's message into the raw message held by the list
                // item, then rebinds that row on the next frame.
                findMessageByUuid(d.msgUuid).run {
                    if (first > -1) {
                        second?.also {
                            it.raw.status = d.message.status
                            recyclerView.post {
                                notifyPairChanged(this)
                            }
                        }
                    }
                }
            }
            is DeleteMessageEvent -> {
                // Removal goes by index through currentOperator, and nothing happens when that
                // operator is null.
                findMessageByUuid(d.msgUuid).run {
                    if (first > -1) {
                        chatViewModel.currentOperator?.remove(first)
                    }
                }
            }
            is AttachmentProgressEvent -> {
                // Progress is stored only on image messages. Other message types are skipped even
                // when the uuid matches.
                findMessageByUuid(d.msgUuid).run {
                    if (first > -1 && second is ImageMessage) {
                        (second as ImageMessage).progress = d.progress
                        recyclerView.post {
                            notifyImageProgress(this)
                        }
                    }
                }
            }
            is ReadEvent -> {
                // Stores the read time in timeLive and then rebinds every row.
                SessionLog.log("MessageRead ${d.sessionId} ${d.time}")
                chatViewModel.timeLive.value = d.time
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only the index in the pair is used. An index of -1 is filtered out by the callers in
     * handleMessageEvent.
     */
    private fun notifyPairChanged(pair: Pair<Int, SingleMessage?>) {
        adapter.notifyItemChanged(pair.first)
    }

    private fun notifyImageProgress(pair: Pair<Int, SingleMessage?>) {
        adapter.notifyItemChanged(pair.first)
    }

    /**
     * The casts cannot fail when called from handleMessageEvent, which has already checked for
     * SingleMessage.
     */
    private fun updateLocalMessage(d: AddMessageEvent, local: AbsMessage) {
        when {
            d.isSend -> {
                chatViewModel.prependMessage(local as SingleMessage)
            }
            else -> {
                chatViewModel.appendMessage(local as SingleMessage)
            }
        }
    }

    companion object {
        /** ViewDelegate's way in: the adapter's item events open the sender's profile. */
        @JvmStatic
        fun onOpenProfile(presenter: MessageDetailPresenter2, view: View, i: ItemEvent?) {
            presenter.openProfile(view, i)
        }
    }
}
