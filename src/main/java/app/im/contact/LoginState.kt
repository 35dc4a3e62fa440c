/*
 * Checks for a usable NIM login by comparing the cached NIM account id with the current business
 * user id. A missing id, a missing session service or a missing cached LoginInfo all count as not
 * logged in.
 */
package app.im.contact

import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.nim.NimLoginCache
import com.netease.nimlib.sdk.auth.LoginInfo
import app.ServiceFacade

/**
 * nim 缓存的账号与当前业务账号一致时返回缓存的登录信息
 */
private fun findValidLoginInfo(): LoginInfo? {
    val loginId = NimLoginCache.getAccountId()
    val loginInfo = NimLoginCache.getLoginInfo()
    if (loginId.isNullOrEmpty()) {
        return null
    }
    val sessionId = ServiceFacade.getService(ISession::class.java)?.strUserId ?: return null
    return if (loginId == sessionId && loginInfo != null) loginInfo else null
}

fun isLoggedIn() = findValidLoginInfo() != null
