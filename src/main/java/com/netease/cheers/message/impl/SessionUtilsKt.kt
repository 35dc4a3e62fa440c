/*
 * Resolves the current IM account id and fetches P2P sessions as SingleSession.
 */
package com.netease.cheers.message.impl

import com.netease.cloudmusic.inim.INimService
import com.netease.cloudmusic.nim.NimLoginCache
import com.netease.live.im.manager.ISessionService
import app.login4.LoginManager
import app.ServiceLocator

internal fun getCurrentAccountId(): String {
    val cachedId = NimLoginCache.getAccountId()
    val loginInfo = NimLoginCache.getLoginInfo()

    // Cached login is used only when the cached id is non-empty, matches LoginManager's user id
    // and login info exists; otherwise INimService's non-empty accId, then
    // LoginManager.getImAccId.
    if (!cachedId.isNullOrEmpty() && cachedId == LoginManager.getUserId() && loginInfo != null) {
        return loginInfo.account
    }
    return ServiceLocator.getService(INimService::class.java).accId.takeIf { it.isNotEmpty() }
        ?: LoginManager.getImAccId()
}

/**
 * The cast throws ClassCastException for non-SingleSession results.
 */
internal fun ISessionService.getSingleSession(id: String): SingleSession {
    return getP2p(id) as SingleSession
}
