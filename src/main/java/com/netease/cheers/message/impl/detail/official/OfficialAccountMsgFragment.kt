/*
 * Shows the message detail list for an official account, using the account id, profile and source
 * flag that instance stores in the arguments. When the view is created it reads those arguments,
 * shows the argument profile's nickname as the title and then follows the activity view model's
 * profileCenterLive for later names. It also attaches a MessageDetailPresenter2 to the list. One
 * click listener serves two views: the back button, which finishes the activity or posts an
 * IPartyEvent depending on source, and the user home entry, which routes to the user home page
 * with whichever profile is available.
 */
package com.netease.cheers.message.impl.detail.official

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.ServiceLocator
import app.binding.RecyclerBinding3
import res.ViewIds
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.detail.MsgDetailBaseFragment
import com.netease.cheers.user.i.meta.IPartyEvent
import com.netease.cheers.user.i.meta.Profile
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.sankuai.waimai.router.core.UriRequest
import app.message.detail.MessageDetailPresenter2

class OfficialAccountMsgFragment : MsgDetailBaseFragment() {

    // 来源：1 为默认，2 时返回按钮发送 IPartyEvent 而不关闭页面
    private var source: Int = 1

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            ViewIds.backButton -> {
                if (source == 2) {
                    ServiceLocator.getService(IEventCenter::class.java)
                        .of(IPartyEvent::class.java)
                        .getEventObserver()
                        .post(true)
                } else {
                    activity?.finish()
                }
            }

            ViewIds.userHomeEntry -> {
                // Prefers the argument profile and falls back to the view model's profile center,
                // so userId may still be sent as null when neither holds it.
                var toUserId = profile?.userId
                if (toUserId == null) {
                    toUserId = activityViewModel.profileCenterLive.value?.userId
                }
                KRouter.route(
                    UriRequest(
                        requireContext(),
                        RouterLinks.getUri(listOf("user/home"))
                    ).apply {
                        putExtra("userId", toUserId)
                        putExtra(
                            "profile",
                            profile
                                ?: activityViewModel.profileCenterLive.value?.userBase
                        )
                    }
                )
            }
        }
    }

    override fun onCreateViewInner(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
        mainBinding: ViewDataBinding?
    ): View {
        val binding = RecyclerBinding3.inflate(inflater, container, false)
        accId = arguments?.getString("imAccId")
        profile = arguments?.getSerializable("user_base") as? Profile
        binding.setClickListener(clickListener)
        // Both a missing key and missing arguments give 1, so the back button then finishes the
        // activity.
        source = arguments?.getInt("key_source", 1) ?: 1
        binding.setVisible(source == 2)
        binding.titleView.text = profile?.nickname
        enterDetail()
        // A null center leaves the current title unchanged, so the argument nickname stays until
        // real data arrives.
        activityViewModel.profileCenterLive.observe(viewLifecycleOwner) {
            it?.let { center -> binding.titleView.text = center.nickname }
        }

        // 构造即生效，无需保留引用
        MessageDetailPresenter2(this, binding.listView)
        return binding.root
    }

    companion object {
        /**
         * The Bundle keys here must match those read in onCreateViewInner, and source defaults to
         * 1, the finishing back button.
         */
        fun instance(
            accId: String?,
            user: Profile?,
            source: Int = 1
        ): OfficialAccountMsgFragment {
            return OfficialAccountMsgFragment().apply {
                val bundle = Bundle()
                bundle.putString("imAccId", accId)
                bundle.putSerializable("user_base", user)
                bundle.putInt("key_source", source)
                arguments = bundle
            }
        }
    }
}
