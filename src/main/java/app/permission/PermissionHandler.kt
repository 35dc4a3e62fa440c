package app.permission

import permissions.PermissionRequest

/**
 * 权限处理接口
 *
 * 定义了权限申请过程中各个阶段的处理：
 * - 权限被拒绝
 * - 显示权限理由
 * - "不再询问"
 * - 权限已授予
 *
 * @see PermissionRequestManager
 * @see PermissionRequest
 */
interface PermissionHandler {

    /**
     * 权限已全部授予时调用
     */
    fun onGranted()

    /**
     * 权限被拒绝时调用
     *
     * @param permissions 被拒绝的权限列表
     */
    fun onPermissionDenied(permissions: List<String>)

    /**
     * 显示权限理由
     *
     * 用户确认后应调用 [PermissionRequest] 的重试方法重新请求权限，
     * 用户取消时应调用 [PermissionRequest.cancel]。
     *
     * @param request 权限请求对象，用于之后重试或取消请求
     * @param permissions 需要请求的权限列表
     */
    fun showRationale(request: PermissionRequest, permissions: List<String>)

    /**
     * 处理"不再询问"的情况
     *
     * @param permissions 被拒绝的权限列表
     * @param onNeverAskAgain 处理完成后需要调用的回调（可选）
     */
    fun handleNeverAskAgain(permissions: List<String>, onNeverAskAgain: (() -> Unit)? = null)

    /**
     * 在请求权限之前进行预检查
     *
     * @param permissions 要检查的权限列表
     * @param onResult 回调函数，true 表示继续申请，false 表示放弃本次申请
     */
    fun checkRationale(permissions: List<String>, onResult: (Boolean) -> Unit)
}
