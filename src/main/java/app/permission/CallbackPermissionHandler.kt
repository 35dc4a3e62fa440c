package app.permission

import permissions.PermissionRequest

/**
 * 权限回调处理器（委托模式）
 *
 * 在各个权限事件发生时先执行回调，再将处理委托给另一个 PermissionHandler。
 *
 * 【事件代码说明】
 * - 1: 显示权限理由
 * - 2: 权限已授予
 * - 3: 权限被拒绝
 * - 4: 用户选择"不再询问"
 *
 * 如果 handler 为 null，则仅执行 callback。
 *
 * @param callback 权限事件回调，参数为事件代码
 * @param handler 委托的权限处理器
 */
open class CallbackPermissionHandler(private val callback: (Int) -> Unit, private val handler: PermissionHandler?) : PermissionHandler {
    /**
     * 处理"不再询问"的情况
     * 触发回调后委托给 handler 处理
     */
    override fun handleNeverAskAgain(permissions: List<String>, onNeverAskAgain: (() -> Unit)?) {
        // 用户选择"不再询问"
        callback(4)
        // The follow-up given to handler is this object's onPermissionDenied, so after the handler
        // finishes, the callback gets code 3 after code 4. With no handler, only code 4 is
        // reported.
        handler?.handleNeverAskAgain(permissions) {
            // 等同于拒绝了权限
            onPermissionDenied(permissions)
        }
    }

    /**
     * 显示权限理由
     * 触发回调后委托给 handler 处理
     */
    override fun showRationale(request: PermissionRequest, permissions: List<String>) {
        // 显示权限理由
        callback(1)
        // The request is passed on unchanged. When it is a PendingPermissionRequest, its cancel
        // comes back through onPermissionDenied here and reports code 3.
        handler?.showRationale(request, permissions)
    }

    /**
     * 权限被拒绝
     * 触发回调后委托给 handler 处理
     */
    override fun onPermissionDenied(permissions: List<String>) {
        // 权限被拒绝
        callback(3)
        handler?.onPermissionDenied(permissions)
    }

    /**
     * 权限已授予
     * 触发回调后委托给 handler 处理
     */
    override fun onGranted() {
        // 权限已授予
        callback(2)
        handler?.onGranted()
    }

    /**
     * 检查权限理由
     * 委托给 handler 处理，没有 handler 时直接继续
     */
    override fun checkRationale(permissions: List<String>, onResult: (Boolean) -> Unit) {
        // 检查权限理由，委托给 handler 处理
        handler?.checkRationale(permissions, onResult) ?: onResult(true)
    }
}
