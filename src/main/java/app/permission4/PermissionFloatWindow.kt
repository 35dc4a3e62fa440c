/*
 * Shows a PermissionFloatMeta through data binding in the permission_float layout, using a holder
 * built from the host LifecycleOwner and the view container.
 */
package app.permission4

import androidx.lifecycle.LifecycleOwner
import com.netease.cloudmusic.permission.PermissionFloatMeta
import com.netease.play.ui.R
import databinding.PermissionFloatBinding
import ui.binding.ViewBindingHolder
import ui.binding.ViewContainer

class PermissionFloatWindow(host: LifecycleOwner, locator: ViewContainer) :
    ViewBindingHolder<PermissionFloatBinding, PermissionFloatMeta>(locator, host) {
    override fun getLayoutId() = R.layout.permission_float

    override fun onInfo(meta: PermissionFloatMeta, plugin: Boolean) {
        super.onInfo(meta, plugin)
        // Runs after the base handling; if binding is still null, this meta is not applied here.
        binding?.meta = meta
    }
}
