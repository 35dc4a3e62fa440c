/*
 * Shows the permission flow's user-facing steps with MaterialDialog dialogs and a toast, building
 * each message from the app_name string and joinPermissionLabels. The never-ask-again dialog
 * offers a jump to this app's system details page and hands control back through the optional
 * callback on either button. The rationale dialog does not decide anything itself: confirm goes to
 * request.proceed and cancel to request.cancel, so the PermissionRequest chooses what happens
 * next. Both dialogs are non-cancelable, so the user has to pick a button. Grant is a no-op and
 * the pre-check always lets the request continue; the class is open, so subclasses can override
 * either.
 */
package app.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.constants.R
import app.util4.ToastUtils
import com.afollestad.materialdialogs.MaterialDialog
import listener.DialogDefaults
import permissions.PermissionRequest

/**
 * 对话框权限处理器
 *
 * 通过对话框显示权限理由和"不再询问"的引导，使用 DialogDefaults.getBasicBuilder() 创建对话框。
 *
 * @param context Android 上下文
 */
open class DialogPermissionHandler(private val context: Context) : PermissionHandler {
    /**
     * 获取应用的显示名称
     *
     * @return 应用名称
     */
    private fun getAppName() = context.getString(R.string.app_name)

    /**
     * 处理"不再询问"的情况
     *
     * 显示一个对话框引导用户到应用详情页手动开启权限。
     *
     * @param permissions 被拒绝的权限列表
     * @param onNeverAskAgain 用户处理完成后的回调函数（可选）
     */
    override fun handleNeverAskAgain(permissions: List<String>, onNeverAskAgain: (() -> Unit)?) {
        // 创建一个对话框，提示用户手动开启权限
        DialogDefaults.getBasicBuilder(context)
            .title(context.getString(R.string.permission_title, getAppName()))  // 设置标题
            .content(
                context.getString(
                    R.string.settings_message,
                    getAppName(),
                    joinPermissionLabels(permissions),
                )  // 设置提示信息
            )
            .positiveText(R.string.positive_button)  // 确认按钮
            .negativeText(R.string.negative_button)  // 取消按钮
            .cancelable(false)  // 不允许点击外部关闭对话框
            .callback(object : MaterialDialog.ButtonCallback() {
                // Cancel does not open settings, but it still ends the flow through the same
                // callback as confirm.
                override fun onNegative(dialog: MaterialDialog) {
                    // 用户点击"取消"按钮
                    super.onNegative(dialog)
                    // When this handler is wrapped by CallbackPermissionHandler, this callback
                    // reports a denial, so cancelling here ends as a rejected request.
                    onNeverAskAgain?.invoke()  // 执行回调
                }

                override fun onPositive(dialog: MaterialDialog) {
                    // 用户点击"确认"按钮
                    super.onPositive(dialog)
                    // 打开应用详情页
                    context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // The context may not be an Activity, and Android refuses to start an
                        // activity from a non-Activity context without this flag.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The "package:" URI selects which app's details page the settings screen
                        // opens; here it is this app's own package.
                        data = Uri.parse("package:${context.packageName}")
                    })
                    // This runs right after the settings screen is launched, without waiting for
                    // the user to come back, so it cannot tell whether the permission was then
                    // turned on.
                    onNeverAskAgain?.invoke()  // 执行回调
                }
            })
            .show()  // 显示对话框
    }

    /**
     * 显示权限理由对话框
     *
     * 向用户解释为什么需要这些权限，确认后重试请求，取消则取消请求。
     *
     * @param request 权限请求对象，用于确认或取消权限请求
     * @param permissions 需要请求的权限列表
     */
    override fun showRationale(request: PermissionRequest, permissions: List<String>) {
        // 创建一个对话框，解释为什么需要这个权限
        DialogDefaults.getBasicBuilder(context)
            .title(context.getString(R.string.permission_title, getAppName()))  // 设置标题
            .content(
                context.getString(
                    R.string.rationale_message,
                    getAppName(),
                    joinPermissionLabels(permissions),
                )  // 设置提示信息
            )
            .positiveText(R.string.positive_button)  // 确认按钮
            .negativeText(R.string.negative_button)  // 取消按钮
            .cancelable(false)  // 不允许点击外部关闭对话框
            .callback(object : MaterialDialog.ButtonCallback() {
                // Cancel leaves the system permission prompt unshown.
                override fun onNegative(dialog: MaterialDialog) {
                    // 用户点击"取消"按钮
                    super.onNegative(dialog)
                    // For a PendingPermissionRequest, cancel is handled as a denial, so event code
                    // 3 fires and the denied toast appears.
                    request.cancel()  // 取消权限请求
                }

                // Confirm is the only path from the rationale dialog to the system permission
                // prompt.
                override fun onPositive(dialog: MaterialDialog) {
                    // 用户点击"确认"按钮
                    super.onPositive(dialog)
                    // PermissionRequestManager's proceed sends the system request with the request
                    // code it stored, so the outcome arrives in onRequestPermissionsResult.
                    request.proceed()  // 重新请求权限
                }
            })
            .show()  // 显示对话框
    }

    /**
     * 权限被拒绝
     *
     * 显示一条提示，列出被拒绝的权限。
     *
     * @param permissions 被拒绝的权限列表
     */
    override fun onPermissionDenied(permissions: List<String>) {
        // 显示提示消息
        ToastUtils.show(context.getString(R.string.denied_message, joinPermissionLabels(permissions)))
    }

    /**
     * 权限已授予
     *
     * 此实现不做任何操作。
     */
    override fun onGranted() {
        // 权限已授予，不需要额外处理
    }

    /**
     * 预检查权限请求
     *
     * 此实现总是继续申请。
     *
     * @param permissions 要检查的权限列表
     * @param onResult 回调函数，true 表示继续申请
     */
    override fun checkRationale(permissions: List<String>, onResult: (Boolean) -> Unit) {
        // Answering true at once means requestPermissions goes straight on to its grant check with
        // no extra prompt.
        onResult(true)
    }
}
