/*
 * Binds the push-hint bar layout inside a fragment and routes taps on its open and close buttons.
 * The holder takes the fragment's view lifecycle owner once, at construction, so it must be
 * created while the fragment's view exists or getViewLifecycleOwner throws.
 */
package home.row

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.TabBindingBase
import com.netease.appcommon.push.PushHintPlugin
import hintres.LayoutIdConstants
import hintres.ViewIds
import pushsettings.openNotificationSettings
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer
import ui.binding.dispatchToggle

class HostRowPresenter(
    private val host: Fragment,
    locator : ViewContainer
) :
    ViewBindingHolder<TabBindingBase, Any>(locator, host.viewLifecycleOwner, merge = false) {

    override fun getLayoutId() = LayoutIdConstants.pushHintBar

    override fun bindView(binding: TabBindingBase) {
        binding.apply {
            binding.setClickListener(clickListener)
            titleView.isSelected = true
        }
    }

    private val clickListener = View.OnClickListener {
        handleClick(this, it)
    }

    private fun handleClick(presenter: HostRowPresenter, view: View) {
        // Taps that arrive after the fragment has lost its activity are ignored.
        val activity = host.activity ?: return
        val id = view.id
        when (id) {
            ViewIds.openButton -> {
                activity.openNotificationSettings()
            }

            // Closing passes false to dispatchToggle and stores the close time, in epoch
            // milliseconds, with PushHintPlugin.
            ViewIds.closeButton -> {
                presenter.dispatchToggle(false)
                PushHintPlugin.setCloseBannerTime(System.currentTimeMillis())
            }
        }
    }

}
