/*
 * Binds the user profile view of the message detail screen, showing the id, then either an online
 * dot with label or a formatted last-online time, and opens the user's home page when the profile
 * entry is tapped. Data arrives as a string through onInfo, while status and profile details come
 * from the activity-scoped MessageListViewModel also used by the presenter.
 */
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

internal class UserProfileHolder(
    private val host: MessageDetailFragment,
    locator: ViewGroupHost<*>
) : ViewBindingHolder<UserProfileBinding, String>(locator, host.viewLifecycleOwner) {

    private val viewModel by host.requireActivity().viewModels<MessageListViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.user_profile
    }

    override fun bindView(binding: UserProfileBinding) {
        super.bindView(binding)
        binding.profileEntry.setOnClickListener(::onAvatarClick)
    }

    override fun onInfo(data: String, isPayload: Boolean) {
        super.onInfo(data, isPayload)
        binding?.bindId(data)
        val profileCenter = viewModel.profileCenterLive.value
        // If the profile center or its login status is absent, nothing here runs and the previous
        // status text stays.
        profileCenter?.loginStatus?.run {
            if (online) {
                // A single space carries the online-dot drawable span, 6dp square with a 3dp end
                // margin, and the online label follows it.
                binding?.statusText?.text =
                    SpannableStringBuilder()
                        .append(
                            " ".setDrawableSpan(
                                drawable = loadDrawable(R.drawable.online_dot),
                                drawableWidth = 6.dpToPxInt(),
                                drawableHeight = 6.dpToPxInt(),
                                marginEnd = 3.dpToPxInt()
                            )
                        )
                        .append(getStringSafe(R.string.m25_online))
            } else {
                binding?.statusText?.text = formatMessageTime(lastOnlineTime)
            }
        }
    }

    private fun onAvatarClick(view: View) {
        val cachedProfile = viewModel.getCachedProfile()
        // The cached profile's id is preferred, the live profile's id is the fallback, and userId
        // can still be null.
        val userId = cachedProfile?.userId ?: viewModel.profileCenterLive.value?.userId
        val request = UriRequest(
            host.requireContext(),
            RouterLinks.getUri(listOf("user/home"))
        )
        request
            .putExtra("userId", userId)
            .putExtra("profile", viewModel.getUserProfile())
        KRouter.route(request)
    }

    fun loadDrawable(@DrawableRes iconRes: Int): Drawable {
        // The non-null assertion throws if the resource cannot be loaded.
        return ContextCompat.getDrawable(
            AppContext.getInstance(),
            iconRes
        )!!
    }
}
