package app.permission

import android.content.Context
import androidx.fragment.app.Fragment
import app.AppContext
import permissions.PermissionHelper

/**
 * Fragment 权限宿主适配器
 *
 * 将 Fragment 适配为 [PermissionHost] 接口。
 *
 * @see PermissionHost
 */
class FragmentPermissionHost(private val host: Fragment) : PermissionHost {

    /**
     * 通过 PermissionHelper 查询 Fragment 的权限状态
     *
     * @param permissions 要检查的权限列表
     */
    override fun hasPermissions(permissions: Array<String>) = host.context?.let { PermissionHelper.hasPermissions(it, *permissions) } ?: false

    /**
     * 请求权限
     *
     * 委托给 Fragment 的 requestPermissions 方法。
     *
     * @param permissions 要请求的权限列表
     * @param requestCode 请求码，用于在权限结果回调中识别此次请求
     */
    override fun requestPermissions(permissions: Array<String>, requestCode: Int) {
        // The result comes back with this same request code, which
        // PermissionRequestManager.onRequestPermissionsResult uses to find the pending request, so
        // the code must be passed through unchanged.
        host.requestPermissions(permissions, requestCode)
    }

    /**
     * 获取 Android 上下文
     *
     * 优先从 Fragment 获取上下文，Fragment 没有上下文时使用应用级别的上下文。
     *
     * @return Android Context 对象
     */
    override val context: Context
        get() = host.context ?: AppContext.getInstance()
}
