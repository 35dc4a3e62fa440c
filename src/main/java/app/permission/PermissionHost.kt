package app.permission

import android.content.Context

/**
 * 权限请求宿主接口
 *
 * 定义了权限请求操作所需的最小依赖，供 [PermissionRequestManager] 使用。
 *
 * @see PermissionRequestManager
 */
interface PermissionHost {

    /**
     * 上下文，用于检查权限状态
     *
     * @return Android Context 对象
     */
    val context: Context

    /**
     * 查询宿主的权限状态
     *
     * 请求流程据此结果决定是先说明理由还是直接申请，以及拒绝后是否按"不再询问"处理。
     *
     * @param permissions 要检查的权限列表
     */
    fun hasPermissions(permissions: Array<String>): Boolean

    /**
     * 请求权限
     *
     * @param permissions 要请求的权限列表
     * @param requestCode 请求码，用于在权限结果回调中识别此次请求
     */
    fun requestPermissions(permissions: Array<String>, requestCode: Int)

}
