/*
 * Turns Android permission names into short Chinese labels and joins several of them into one
 * phrase for dialog and toast text.
 */
package app.permission

import android.Manifest

/**
 * 获取权限的中文标签
 *
 * @param permission 权限名称
 * @return 权限的中文标签
 */
fun getPermissionLabel(permission: String): String {
    // Permissions from the same group share a label, and any permission not listed falls back to
    // the generic "其他".
    return when (permission) {
        Manifest.permission.CAMERA -> "相机"
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> "外部存储"
        Manifest.permission.READ_EXTERNAL_STORAGE -> "外部存储"
        Manifest.permission.RECORD_AUDIO -> "录音"
        Manifest.permission.ACCESS_FINE_LOCATION -> "地理位置"
        Manifest.permission.ACCESS_COARSE_LOCATION -> "地理位置"
        Manifest.permission.READ_PHONE_STATE -> "电话"
        Manifest.permission.READ_CALENDAR -> "日历"
        Manifest.permission.WRITE_CALENDAR -> "日历"
        else -> "其他"
    }
}

/**
 * 将权限列表转换为用户友好的权限名称文本
 *
 * @param permissions 权限列表
 * @return 去重后用'和'连接的权限标签文本
 */
fun joinPermissionLabels(permissions: List<String>): String {
    val result = permissions.map { getPermissionLabel(it) }
    // The labels are made unique after mapping: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
    // CAMERA] maps to 外部存储, 外部存储, 相机 and joins to "外部存储和相机". An empty list gives an empty string.
    return result.distinct().joinToString("和")
}
