package app.permission

import permissions.PermissionRequest

/**
 * 待处理权限请求
 *
 * 继承自 [CallbackPermissionHandler]，为单个权限请求提供请求对象，
 * 实现 [PermissionRequest] 接口，支持取消和重试操作。
 *
 * @param permissions 要请求的权限列表
 * @param callback 权限事件回调函数
 * @param handler 权限处理器
 *
 * @see PermissionRequest
 * @see CallbackPermissionHandler
 */
abstract class PendingPermissionRequest(val permissions: List<String>, callback: (Int) -> Unit, handler: PermissionHandler?) : CallbackPermissionHandler(callback, handler), PermissionRequest {
    /**
     * 取消权限请求
     *
     * 取消后按权限被拒绝处理。
     */
    override fun cancel() {
        // Goes through the overridden onPermissionDenied, so the callback gets code 3 before the
        // delegated handler is notified.
        onPermissionDenied(permissions)
    }

}
