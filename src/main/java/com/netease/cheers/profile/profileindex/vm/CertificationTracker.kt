/*
 * Writes debug log lines when the photo and confirm-button exposure phases of the certification
 * screen start and end. Only the start calls reset startTime; the end calls just log.
 */
package com.netease.cheers.profile.profileindex.vm

import app.log2.DebugLog

/**
 * 实人认证曝光日志
 * @property pageId String
 * @property startTime Long
 */
class CertificationTracker(private val pageId: String) {
    private var startTime: Long = System.currentTimeMillis()

    // 拍照曝光开始
    fun onPhotoExposureStart() {
        DebugLog.logDebug("ProfileCertificationViewModel", "拍照曝光开始")
        startTime = System.currentTimeMillis()
    }

    // 拍照曝光结束
    fun onPhotoExposureEnd() {
        DebugLog.logDebug("ProfileCertificationViewModel", "拍照曝光结束")
    }

    // 确认按钮曝光开始
    fun onConfirmExposureStart() {
        DebugLog.logDebug("ProfileCertificationViewModel", "确认按钮曝光开始")
        startTime = System.currentTimeMillis()
    }

    // 确认按钮曝光结束
    fun onConfirmExposureEnd() {
        DebugLog.logDebug("ProfileCertificationViewModel", "确认按钮曝光结束")
    }
}
