package app.message.detail

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.AppContext
import app.binding.UserProfileBinding
import app.ext.getStringSafe
import app.ext.setDrawableSpan
import app.message.effect.MessageListViewModel
import app.message.effect.formatMessageTime
import app.util4.dpToPxInt
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.impl.detail.MessageDetailFragment
import com.sankuai.waimai.router.core.UriRequest
import res.R
import ui.binding.ViewBindingHolder
import ui.binding.ViewGroupHost

class UserProfileHolder(
    private val host: MessageDetailFragment,
    locator: ViewGroupHost<*>
) : ViewBindingHolder<UserProfileBinding, String>(locator, host.viewLifecycleOwner, lazyInflate = false) {

    private val viewModel by host.requireActivity().viewModels<MessageListViewModel>()

    override fun getLayoutRes(): Int {
        return R.layout.user_profile
    }

    override fun onBind(binding: UserProfileBinding) {
        super.onBind(binding)
        binding.profileEntry.setOnClickListener(::onAvatarClick)
    }

    override fun onDataChanged(data: String, isPayload: Boolean) {
        super.onDataChanged(data, isPayload)
        getBinding()?.bindId(data)
        val profileCenter = viewModel.profileCenterLive.value
        profileCenter?.loginStatus?.run {
            if (online) {
                getBinding()?.statusText?.text =
                    SpannableStringBuilder()
                        .append(
                            "".setDrawableSpan(
                                drawable = loadDrawable(R.drawable.online_dot),
                                width = 6.dpToPxInt(),
                                height = 6.dpToPxInt(),
                                marginEnd = 3.dpToPxInt()
                            )
                        )
                        .append(R.string.m25_online.getStringSafe())
            } else {
                getBinding()?.statusText?.text = formatMessageTime(lastOnlineTime)
            }
        }
    }

    private fun onAvatarClick(view: View) {
        val cachedProfile = viewModel.cachedProfile
        val userId = cachedProfile?.userId ?: viewModel.profileCenterLive.value?.userId
        val request = UriRequest(
            host.requireContext(),
            RouterLinks.getUri(listOf("user/home"))
        )
        request
            .H("userId", userId)
            .F("profile", viewModel.getUserProfile())
        KRouter.route(request)
    }

    fun loadDrawable(@DrawableRes iconRes: Int): Drawable {
        return ContextCompat.getDrawable(
            AppContext.getInstance(),
            iconRes
        )!!
    }
}
