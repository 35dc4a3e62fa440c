/*
 * Turns certification state transitions into tracker exposure calls. For example,
 * onStateChanged(4, 3) ends photo exposure and starts confirm exposure, while onStateChanged(5, 4)
 * ends confirm exposure. The tracker is created on first use, so pageId must be set before then.
 */
package com.netease.cheers.profile.profileindex.vm

import androidx.lifecycle.ViewModel

/**
 * 实人认证 ViewModel
 * @property pageId String
 * @property currState Int
 * @property lastState Int
 * @property tracker CertificationTracker
 */
class CertificationViewModel : ViewModel() {
    var pageId: String = ""
    private var currState: Int = 0
    private var lastState: Int = 0
    private val tracker by lazy { CertificationTracker(pageId) }

    // 状态变更
    fun onStateChanged(currState: Int, lastState: Int) {
        this.currState = currState
        this.lastState = lastState
        if (currState == 4 && lastState != 5) {
            tracker.onPhotoExposureEnd()
            tracker.onConfirmExposureStart()
        }

        if (lastState == 4 && currState == 5) {
            tracker.onConfirmExposureEnd()
        }

    }

    /**
     * 拍照曝光开始
     */
    fun onPhotoExposureStart() {
        tracker.onPhotoExposureStart()
    }


    /**
     * 上一状态不是4时结束拍照曝光
     */
    fun onPhotoExposureEndIfNeeded() {
        if (lastState != 4)
            tracker.onPhotoExposureEnd()
    }
}
