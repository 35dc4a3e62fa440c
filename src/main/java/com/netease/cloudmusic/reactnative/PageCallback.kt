package com.netease.cloudmusic.reactnative

/**
 * Told by ReactNativeBridge.notifyCallbacks whenever the current RN page changes.
 */
interface PageCallback {
    fun onPageChanged(pageId: String)
}
