/*
 * Shows a Profile as a title with hide and live buttons. Its visibility follows the user id held
 * by a ProfileViewModel shared across the activity. Binding writes a gender-based title and wires
 * the buttons. Hide calls hide(null), and live opens the live/room route for the view model's
 * current user id.
 */
package message

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.TitleTextBindingBase
import app.ext.formatStringSafe
import app.ext.getStringSafe
import app.profile.ProfileViewModel
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.user.i.meta.Profile
import com.sankuai.waimai.router.core.UriRequest
import messageres.LayoutIdConstants
import messageres.StringRes2
import ui.binding.ConstraintLocator
import ui.binding.ViewBindingHolder
import ui.binding.dispatchToggleWithDefault

class ProfileSection(locator: ConstraintLocator, val fragment: Fragment) :
    ViewBindingHolder<TitleTextBindingBase, Profile>(locator, fragment) {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance. It is
     * created lazily on first access, in init or a click.
     */
    private val viewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel::class.java)
    }


    override fun getLayoutId(): Int = LayoutIdConstants.profileSection

    override fun onBind(meta: Profile, plugin: Boolean) {
        super.onBind(meta, plugin)
        // The format string receives the same gender label twice, once for each placeholder.
        getBinding()?.titleText?.text = if (meta.isFemale()) {
            formatStringSafe(
                StringRes2.genderTitleFormat,
                getStringSafe(StringRes2.femaleLabel),
                getStringSafe(StringRes2.femaleLabel)
            )
        } else {
            formatStringSafe(
                StringRes2.genderTitleFormat,
                getStringSafe(StringRes2.maleLabel),
                getStringSafe(StringRes2.maleLabel)
            )
        }
        getBinding()?.hideButton?.setOnClickListener {
            hide(null)
        }
        getBinding()?.liveButton?.setOnClickListener {
            val context = fragment.requireContext()
            val uri = RouterLinks.getUri(arrayListOf("live/room"))
            // With no current value, the route still opens, with liveRoomNo=0.
            val liveRoomNo = viewModel.userIdValue.value ?: 0L
            KRouter.route(
                UriRequest(
                    context,
                    "$uri?liveRoomNo=$liveRoomNo"
                )
            )
        }
    }

    init {
        // Reads viewLifecycleOwner during construction, so the fragment's view must already exist.
        // The section is toggled on only for a non-null, nonzero id.
        viewModel.userIdLiveData.observe(fragment.viewLifecycleOwner) {
            dispatchToggleWithDefault(
                this@ProfileSection,
                it != null && it != 0L
            )
        }
    }
}
