/*
 * Shows the follow layout for the not-yet-followed state. The icon opens the message route through
 * handleClick. The button gets the activity-scoped PersonProfileViewModel and sends a follow
 * request through the UserBizApi service. On success it marks the relation followed, switches the
 * state to Focused and broadcasts the change.
 */
package app.profile.bottom

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.ServiceLocator
import app.databinding.FollowLayoutBinding
import app.livedata.ResultObserver
import app.paging.PageResult2
import app.profile.bottom.PersonBottomAdapter.PersonBottomStatus
import app.res.LayoutIds
import app.res.ProfileStrings
import app.util4.ToastUtils
import com.netease.cheers.profile.person.meta.PersonBottomUI
import com.netease.cheers.user.i.profile.FollowRequest
import com.netease.cheers.user.i.profile.UserBizApi
import org.json.JSONObject
import profile.person.PersonProfileViewModel
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

class PersonBottomUnfocusedHolder(
    locator: ViewContainer, input: LifecycleOwner
) : ViewBindingHolder<FollowLayoutBinding, PersonBottomUI>(
    locator, input
) {

    /**
     * Kept because the button handler casts it to FragmentActivity to reach the activity-scoped
     * view model, and any other owner makes that cast throw.
     */
    private val owner: LifecycleOwner = input

    override fun getLayoutId(): Int = LayoutIds.follow_layout

    override fun onInfo(meta: PersonBottomUI, plugin: Boolean) {
        super.onInfo(meta, plugin)

        binding?.followIcon?.setOnClickListener { onFollowIconClick(it) }
        binding?.followButton?.setOnClickListener { onFollowButtonClick(it) }
    }

    private fun onFollowIconClick(view: View) {
        handleClick(view)
    }

    private fun onFollowButtonClick(view: View) {
        val viewModel = ViewModelProvider(owner as FragmentActivity).get(PersonProfileViewModel::class.java)
        // An empty userId becomes null, so the click does nothing until a user is known.
        val userId = viewModel.userId.takeIf { it.isNotEmpty() }

        userId ?: return

        // The request runs in the view model's scope, so its lifetime follows that view model
        // rather than this holder.
        ServiceLocator.getService(UserBizApi::class.java).follow(
            viewModel.viewModelScope,
            owner,
            FollowRequest(userId),
            FollowCallback(viewModel, userId)
        )
    }

    class FollowCallback(
        private val viewModel: PersonProfileViewModel, private val userId: String
    ) : ResultObserver<FollowRequest, Any>() {

        override fun onSuccess(t: PageResult2<FollowRequest, Any>?) {
            super.onSuccess(t)

            ToastUtils.show(ProfileStrings.follow_success)

            // A null profileCenter or userRelation skips this update, but the state still switches
            // to Focused.
            viewModel.profileCenter?.userRelation?.follow = true
            viewModel.setState(PersonBottomStatus.Focused)
            val params = JSONObject().apply {
                put("userId", userId)
                put("action", "FOLLOW")
            }
            // Other receivers learn of the change here; params carries userId and the FOLLOW
            // action as a JSON string.
            AppContext.getApplication().sendBroadcast(
                Intent("ns_rn_event_contacts_action").apply {
                    putExtra(
                        "params", params.toString()
                    )
                })
            AppContext.getApplication().sendBroadcast(Intent("ns_rn_event_profile_update"))
        }
    }
}
