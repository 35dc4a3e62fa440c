/*
 * Runs a permission request from start to finish. The handler's pre-check comes first; if the
 * permissions are already held, the grant is reported at once. Otherwise a
 * PendingPermissionRequest is stored under a new request code, and then either the rationale is
 * shown or the system request is sent. Each pending request fires the caller's event code before
 * passing to the shared handler. The host's result must be passed to onRequestPermissionsResult,
 * which removes the entry and sends it to grant, never-ask-again or denied.
 */
package app.permission

import android.util.SparseArray
import app.media.PermissionUtils
import app.permission3.PermissionRequester
import permissions.PermissionHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * 权限请求管理器
 *
 * 管理权限申请的完整流程，支持同时存在多个权限申请。
 * 通过 SparseArray 保存请求码与待处理请求的映射，请求码由自增计数器生成。
 *
 * 必须在宿主的权限结果回调中调用 [onRequestPermissionsResult]。
 *
 * @param dispatcher 权限请求宿主，用于检查和请求权限
 * @param handler 权限处理器，用于处理权限流程中的各种情况
 *
 * @see PermissionHost
 * @see PermissionHandler
 */
class PermissionRequestManager(private val dispatcher: PermissionHost, private val handler: PermissionHandler) : PermissionRequester {

    /**
     * The map and the counter belong to the companion object, so every manager instance shares
     * them, and a result passed to any instance finds requests stored by another.
     */
    companion object {
        // 存储待处理权限请求的 SparseArray
        private val pendingRequests = SparseArray<PendingPermissionRequest>()

        // 请求码自增序列，起始值从 10000 开始
        private val requestCodeSeq = AtomicInteger(10000)

        fun getMap() = pendingRequests

        /**
         * This returns the current value and then increments it, so the first code is 10000, the
         * next 10001, and so on.
         */
        fun getSeq() = requestCodeSeq.andIncrement
    }

    /**
     * 处理权限请求结果
     *
     * 全部授予时调用 onGranted，否则根据宿主的权限状态按"不再询问"或拒绝处理。
     *
     * @param requestCode 权限请求时的请求码
     * @param grantResults 权限结果数组
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // 查找对应的待处理请求
        val request = pendingRequests[requestCode] ?: return

        // 移除待处理请求
        pendingRequests.remove(requestCode)

        // 检查所有权限是否已授予
        if (PermissionHelper.isAllGranted(*grantResults)) {
            // 权限已授予
            request.onGranted()
        } else {
            // 权限被拒绝
            val permissions = request.permissions.toTypedArray()

            // 检查是否选择了"不再询问"
            if (!dispatcher.hasPermissions(permissions)) {
                // 用户选择了"不再询问"
                request.handleNeverAskAgain(request.permissions)
            } else {
                // 根本没有给出允许
                request.onPermissionDenied(request.permissions)
            }
        }
    }

    /**
     * 请求权限
     *
     * 预检查通过后：权限已具备则直接回调授予；否则登记待处理请求，
     * 再视宿主的权限状态先显示权限理由或直接申请。
     *
     * @param permissions 要请求的权限列表
     * @param callback 权限事件回调函数
     *                  - 1: 显示权限理由
     *                  - 2: 权限已授予
     *                  - 3: 权限被拒绝
     *                  - 4: 用户选择"不再询问"
     */
    override fun requestPermissions(permissions: List<String>, callback: (Int) -> Unit) {
        handler.checkRationale(permissions) {
            // A false pre-check drops the request quietly: no event code fires and nothing is
            // stored.
            if (!it) return@checkRationale

            val ss = permissions.toTypedArray()
            // The code is taken before the grant check, so a request that is already granted still
            // uses one up.
            val requestCode = getSeq()

            // 创建待处理请求，重试时以该请求码发起系统权限申请
            val request = object : PendingPermissionRequest(permissions, callback, handler) {
                // The retry reuses the captured array and request code, so its result matches the
                // entry already stored in pendingRequests.
                override fun proceed() {
                    // 用户点击确认时重新请求权限
                    dispatcher.requestPermissions(ss, requestCode)
                }
            }

            // When this check passes, nothing is stored: the caller gets event code 2 and then the
            // handler's onGranted.
            if (PermissionUtils.checkPermissions(dispatcher.context, *ss)) {
                // 权限已授予，跳过请求流程
                request.onGranted()
            } else {
                // 将请求添加到待处理列表
                pendingRequests.put(requestCode, request)

                // Storing the request comes before this branch, so a result from either path finds
                // its entry. A true host check shows the rationale first, and the system request
                // is sent only if the user confirms.
                if (dispatcher.hasPermissions(ss)) {
                    // 先显示权限理由
                    request.showRationale(request, permissions)
                } else {
                    // The outcome comes back through onRequestPermissionsResult, matched by this
                    // requestCode.
                    dispatcher.requestPermissions(ss, requestCode)
                }
            }

        }
    }

}
