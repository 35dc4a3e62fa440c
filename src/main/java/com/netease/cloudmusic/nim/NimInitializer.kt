package com.netease.cloudmusic.nim

import app.AppContext
import com.netease.nimlib.sdk.NIMClient

/**
 * The start-up steps after NIMClient.config (NIMClientInit).
 */
object NimInitializer {

    /**
     * The business type whose stored login the SDK resumes at start-up; 0 when it starts logged
     * out.
     */
    @Volatile
    var autoLoginType: Int = 0
        private set

    /**
     * Finishes the SDK set-up in the main process, the only process that runs the IM client.
     */
    @JvmStatic
    fun prepare() {
        if (AppContext.getInstance().isMainProcess()) {
            NIMClient.initSDK()
        }
    }

    /**
     * The stored login belongs to the current user and was handed to the SDK for auto-login.
     */
    @JvmStatic
    fun onLoginInfoReady(type: Int) {
        autoLoginType = type
    }

    /**
     * There is no stored login for the current user: a stale one is dropped, so the next login
     * fetches a new token.
     */
    @JvmStatic
    fun onLoginInfoMissing(type: Int) {
        autoLoginType = 0
        NimLoginCache.clearLoginInfo()
    }
}
