package com.netease.cloudmusic.nim

import com.netease.nimlib.sdk.NIMClient

/**
 * Describes the IM login state for failure reports: the SDK status and whether this process has
 * seen a successful login.
 */
object LoginOptProvider {

    fun getLogs(): String {
        return "status=${NIMClient.getStatus()}, loggedIn=${NimLoginState.isLoggedIn}"
    }
}
