/*
 * Drives a single user-profile holder inside the message detail fragment, pushing the current
 * nickname to it whenever the activity-scoped profile live data changes. The holder comes from
 * createHolder, is fed through updateStatus, and is cleared from a callback registered on the
 * fragment's view lifecycle.
 */
package app.message.detail

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.message.effect.IntimacyViewModel
import app.message.effect.MessageListViewModel
import app.util4.observeLifecycle
import com.netease.cheers.message.impl.detail.MessageDetailFragment
import ui.binding.HolderSwitcher
import ui.binding.ToggleTarget
import ui.binding.ViewGroupHost

internal class MessageDetailPresenter(
    private val host: MessageDetailFragment,
    private val locator: ViewGroupHost<*>
) : HolderSwitcher<String, ToggleTarget<String>>() {

    /**
     * Scoped to the activity, so UserProfileHolder's viewModels call on the same activity gets
     * this same instance.
     */
    private val profileModel by host.requireActivity().viewModels<MessageListViewModel>()

    private val detailModel by lazy {
        ViewModelProvider(host.requireActivity())
            .get(IntimacyViewModel::class.java)
    }

    /**
     * Must run after the fragment's view exists, because viewLifecycleOwner throws before then.
     */
    init {
        profileModel.profileCenterLive.observe(host.viewLifecycleOwner) { updateNickname() }
        host.viewLifecycleOwner.observeLifecycle {
            clearHolder()
        }
    }

    override fun createHolder(type: Int): ToggleTarget<String> {
        return UserProfileHolder(host, locator)
    }

    override fun getStatusData(type: Int): String? {
        return null
    }

    private fun updateNickname() {
        // A missing profile, user base or nickname gives an empty string, so the holder is still
        // updated.
        val targetNickName = profileModel.profileCenterLive.value?.userBase?.nickname ?: ""
        updateStatus(1, targetNickName)
    }
}
