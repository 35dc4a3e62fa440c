/*
 * Shows a one-to-one chat page whose peer comes from the fragment arguments, which instance writes
 * and onCreateView reads back. onCreateView fills accId and profile in the base class, then calls
 * enterDetail, which puts the peer's profile into the activity's MessageListViewModel and here
 * also subscribes to block events. The more button opens a one-item popup that adds or removes the
 * peer from the blacklist through UserBizApi. Back first closes an open keyboard or emoji panel
 * through the activity-scoped ChatInputViewModel, and only then leaves the page.
 */
package com.netease.cheers.message.impl.detail

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.bi.BiEvent
import app.binding.AnimQueueBinding
import app.livedata.ResultObserver
import app.login4.LoginManager
import app.message.detail.MessageDetailPresenter
import app.message.detail.MessageDetailPresenter2
import app.message.detail.ViewModelRegistry
import app.paging.PageResult2
import app.util4.ToastUtils
import res.StringRes
import res.ViewIds
import chat.input.ChatInputViewModel
import chat.input.InputController
import com.netease.appcommon.ui.popup.CommonListPopWindow
import com.netease.appcommon.ui.popup.PopupWindowListItem
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.profile.UserBizApi
import com.netease.cloudmusic.eventcenter.IEventCenter
import event.AddBlockEvent
import event.AddBlockEventSource
import app.ServiceLocator
import ui.binding.ViewGroupHost

internal class MessageDetailFragment : MsgDetailBaseFragment() {

    /**
     * Set in onCreateView; the back callback registered in onAttach reads its input layout.
     */
    private lateinit var binding: AnimQueueBinding

    /**
     * Taken from the activity's provider, so any other user of ChatInputViewModel in this activity
     * gets the same instance.
     */
    private val viewModel: ChatInputViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ChatInputViewModel::class.java)
    }

    private lateinit var detailPageHelper: MessageDetailPresenter2

    private var clickListener = View.OnClickListener { view ->
        when (view.id) {
            // Finishes the activity directly, so the back callback and its panel closing are
            // skipped.
            ViewIds.back -> activity?.finish()
            ViewIds.more -> showPopup(view)
        }
    }

    /**
     * Acts on the current profileCenterLive value. If the peer is blocked, it calls
     * removeBlackList and refreshes the view model on success; otherwise it hands off to
     * addToBlacklist. With no profile loaded a toast is shown, and with a profile but no userId
     * nothing happens.
     */
    private fun toggleBlacklist() {
        if (activityViewModel.profileCenterLive.value == null) {
            ToastUtils.show(StringRes.profile_not_loaded)
            return
        }
        activityViewModel.profileCenterLive.value?.let { profileCenter ->
            val uid = profileCenter.userId ?: return
            val isBlackList = activityViewModel.profileCenterLive.value?.inBlacklist ?: false
            if (isBlackList) {
                ServiceLocator.getService(UserBizApi::class.java).removeBlackList(
                    activityViewModel.viewModelScope, this, uid,
                    object : ResultObserver<String, Any>() {
                        override fun onSuccess(t: PageResult2<String, Any>?) {
                            activityViewModel.refresh()
                        }
                    }
                )
            } else {
                addToBlacklist(uid)
            }
        }
    }

    /**
     * Only events for the peer shown here are applied. The flag is written into the current
     * ProfileCenter object without setting the LiveData value again, so observers are not
     * notified, but the next showPopup or toggleBlacklist reads the new state.
     */
    private fun onBlacklistChanged(event: AddBlockEvent?) {
        event?.let {
            if (activityViewModel.profileCenterLive.value?.userId == event.userId) {
                activityViewModel.profileCenterLive.value?.inBlacklist = event.isAdd
            }
        }
    }

    /**
     * On success the view model records the block and doLog gets true; on error the base handling
     * runs and doLog gets false.
     */
    private fun addToBlacklist(uid: String) {
        ServiceLocator.getService(UserBizApi::class.java).toBlackList(
            activityViewModel.viewModelScope, this, uid,
            object : ResultObserver<String, Any>() {
                override fun onSuccess(t: PageResult2<String, Any>?) {
                    activityViewModel.addToBlacklist()
                    ServiceLocator.getService(UserBizApi::class.java).doLog(uid, true)
                }

                override fun onError(t: PageResult2<String, Any>?) {
                    super.onError(t)
                    ServiceLocator.getService(UserBizApi::class.java).doLog(uid, false)
                }
            }
        )
    }

    private fun showPopup(view: View) {
        val items = mutableListOf<PopupWindowListItem>()
        val isInBlacklist = activityViewModel.profileCenterLive.value?.inBlacklist ?: false
        // The single item always carries BLACK_LIST_DELETE and only its label changes; a missing
        // profile counts as not blocked. On a click, toggleBlacklist picks the direction from the
        // same flag.
        items.add(
            PopupWindowListItem(
                view.context.getString(if (isInBlacklist) StringRes.chat_page_remove_blacklist else StringRes.chat_page_blacklist),
                BLACK_LIST_DELETE
            )
        )
        CommonListPopWindow(requireContext(), items).apply {
            listener = object : CommonListPopWindow.OnItemClickListener {
                override fun onItemClick(item: PopupWindowListItem?) {
                    when (item?.code) {
                        BLACK_LIST_DELETE -> {
                            toggleBlacklist()
                        }

                        else -> {}
                    }
                }
            }
            show(view, 3)
        }
    }

    override fun enterDetail() {
        super.enterDetail()
        ServiceLocator.getService(IEventCenter::class.java)
            .of(AddBlockEventSource::class.java).observeAddBlock()
            .observeNoSticky(this) {
                onBlacklistChanged(it)
            }
    }

    override val newBi: Boolean get() {
        return true
    }

    /**
     * Registered with the fragment as lifecycle owner, so the dispatcher removes the callback when
     * the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.activity?.apply {
            onBackPressedDispatcher.addCallback(
                this@MessageDetailFragment,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        // With a panel open, back is consumed: the callback stays enabled and the
                        // input view model resets its state and closes the panel, so the user
                        // stays on the page.
                        if (binding.inputLayout.keyboardOpen || binding.inputLayout.emojyOpen) {
                            isEnabled = true
                            viewModel.resetState(1)
                            viewModel.closePanel()
                        } else {
                            // Disabling before forwarding makes the dispatcher pass over this
                            // callback, so the activity's own back handling runs instead of coming
                            // back here. The callback then stays disabled.
                            isEnabled = false
                            this@MessageDetailFragment.activity?.onBackPressed()
                        }
                    }
                }
            )
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AnimQueueBinding.inflate(inflater)

        binding.clickListener = this.clickListener

        // Read before enterDetail, which needs accId and profile. A missing imAccId becomes an
        // empty string, which enterDetail rejects with a toast before finishing the activity.
        arguments?.let {
            accId = it.getString("imAccId") ?: ""
            setOpenGift(it.getBoolean("openGiftPanel", false))
            profile = it.getSerializable("user_base") as? Profile
        }

        // Visible only when the logged-in user's gender differs from the peer's; if both are null
        // they compare equal and the view stays hidden.
        binding.visible = LoginManager.getProfile()?.gender != profile?.gender

        enterDetail()

        // The page's view model binders: among them the input view model's senders get the session
        // id the page binds and the recorder's result, and the user card its user id.
        ViewModelRegistry(requireActivity(), viewLifecycleOwner)
        detailPageHelper = MessageDetailPresenter2(this, binding.recyclerView)
        // The title: the peer's nickname and online status, in the title bar's container.
        MessageDetailPresenter(this, ViewGroupHost(binding.root.findViewById<ViewGroup>(ViewIds.title_view)!!))
        // The input panel in the page's included input layout, following the input view model's
        // state.
        InputController(this, binding.includedBinding, binding.inputLayout, binding.bottomGuide)
        return binding.root
    }

    /**
     * Tags the view log with the peer's user id as a user resource; the id is null when no profile
     * was passed.
     */
    override fun onExtraViewLog(bi: BiEvent, isEnd: Boolean) {
        super.onExtraViewLog(bi, isEnd)
        bi.addResource(
            id = profile?.userId,
            type = "user"
        )
    }

    companion object {

        private const val BLACK_LIST_DELETE = 100

        /**
         * The keys must match the reads: imAccId, openGiftPanel and user_base are read in
         * onCreateView, and openCouplePage in the base class's openCouplePage.
         */
        fun instance(
            accId: String?,
            openGift: Boolean,
            user: Profile?,
            source: Int = 1,
            openCouplePage: Boolean = false
        ): MessageDetailFragment {
            val frag = MessageDetailFragment()
            frag.arguments = Bundle().apply {
                putString("imAccId", accId)
                putBoolean("openGiftPanel", openGift)
                putSerializable("user_base", user)
                putInt("key_source", source)
                putBoolean("openCouplePage", openCouplePage)
            }
            return frag
        }
    }
}
