/*
 * Keeps at most one current NIM login task and decides, on each login call, whether to reuse it,
 * wait for it, or log out and start a fresh task. Task results go through requestListener, which
 * drops results from stale tasks and retries failures while retries remain. Only after that are
 * results forwarded to the caller's listener. login, logout and loginWithCachedToken all read and
 * replace currentRequest, the only state they share.
 */
package com.netease.cloudmusic.nim

import android.os.SystemClock
import com.netease.cloudmusic.core.ISession
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import app.ServiceLocator

class NimLoginController(input: RequestResultListener) {

    private val callback = input
    private val requestListener = object : RequestResultListener {
        // Tasks are compared by reference to currentRequest, so a task that a later login replaced
        // or that logout cleared is ignored even if it still reports.
        override fun onResult(request: NimLoginTask, result: Boolean) {
            // 只处理当前请求的结果
            if (request != currentRequest) {
                return
            }
            if (!result) {
                // A failed task with retries left is restarted in place and the caller hears
                // nothing yet; only a final failure clears currentRequest and is forwarded.
                if (request.retryCount > 0) {
                    request.startLogin()
                    return
                }
                currentRequest = null
            }
            callback.onResult(request, result)
        }
    }
    private var currentRequest: NimLoginTask? = null

    /**
     * Always passes forceLogoutWhenLogin as true, so any session not in UNLOGIN is logged out
     * before a new task starts.
     */
    fun login(type: Int, token: MiddleToken? = null, needCall: Boolean = false): Boolean {
        return loginInternal(type, token, needCall, true)
    }

    fun loginInternal(
        type: Int,
        token: MiddleToken? = null,
        needCall: Boolean = false,
        forceLogoutWhenLogin: Boolean = true
    ): Boolean {
        val state = NIMClient.getStatus()
        val uid = ServiceLocator.getService(ISession::class.java).strUserId
        if (needCall) {
            val lastType = currentRequest?.loginType ?: -1
            val lastUid = currentRequest?.accountId ?: -1
            val lastRunning = currentRequest?.lastRequestTime
            NimLogger.logDebug("Before login, uid = $uid, type = $type, state = $state, lastType = $lastType, lastUid = $lastUid, lastRunning = $lastRunning")
        }
        if (NimLoginConfig.ignoreLogin(type)) {
            return false
        }
        // Short-circuits only when the existing task has the same business type (compared through
        // ChatTypes.getBizType) and the same user; a different type or uid falls through to a
        // fresh login.
        currentRequest?.let {
            if (ChatTypes.getBizType(it.loginType) == ChatTypes.getBizType(type) && it.accountId == uid) {
                // Already logged in, so no new task is made; with needCall and no pending request,
                // the listener is fired again with success so the caller still gets a result.
                if (state == StatusCode.LOGINED) {
                    if (needCall && !it.hasPendingRequest()) {
                        requestListener.onResult(it, true)
                    }
                    return false
                }
                // A pending request that has not timed out is left to finish; a timed-out one
                // falls through and is replaced.
                if (it.hasPendingRequest() && !it.isRequestTimedOut()) {
                    NimLogger.logDebug("Still running, let's wait.")
                    return false
                }
                // If an earlier login succeeded and the SDK is now reconnecting or syncing, return
                // false and let the SDK finish instead of starting over.
                if ((it.nimLoggedIn || NimLoginState.isLoggedIn) &&
                    (state == StatusCode.LOGINING || state == StatusCode.CONNECTING || state == StatusCode.SYNCING)
                ) {
                    NimLogger.logDebug("nimsdk running, let's wait.")
                    return false
                }
            }
        }

        NimLogger.logDebug("Real login, uid = $uid, type = $type, state = $state")
        logStep("real")
        currentRequest?.abort()
        // With forceLogoutWhenLogin false, logout runs only when state.wontAutoLogin() is true,
        // and UNLOGIN never triggers it; logout also reports the old task to the caller as failed.
        if ((forceLogoutWhenLogin || state.wontAutoLogin()) && state != StatusCode.UNLOGIN) {
            //除非强制登出，当前状态可能自动登录时不调用logout
            logout(
                currentRequest?.loginType ?: 0
            )
        }
        currentRequest = null

        val rq = NimLoginTask(type, requestListener)
        // The given token is attached only when its uid matches the task's account, so a token for
        // another user is dropped.
        if (rq.accountId == token?.uid) {
            rq.token = token
        }
        currentRequest = rq
        // A task that fails to start is cleared, yet the method still returns true because a real
        // login was attempted.
        if (!rq.startLogin()) {
            currentRequest = null
        }
        return true
    }

    /**
     * Marks the current task as in progress and reports it to the caller as failed before aborting
     * it. It then clears the cached credentials and asks the NIM AuthService to log out.
     */
    fun logout(type: Int) {
        NimLogger.logDebug("logout, type = $type, state = ${NIMClient.getStatus()}")
        currentRequest?.loginInProgress = true
        if (currentRequest != null) {
            callback.onResult(currentRequest!!, false)
        }
        currentRequest?.abort()
        currentRequest = null
        NimLoginCache.clearLogin()
        NIMClient.getService(AuthService::class.java).logout()
    }

    fun loginWithCachedToken(type: Int) {
        val rq = NimLoginTask(type, requestListener)
        // Builds an already logged-in task from the cached NimLoginCache token and reports
        // success without calling startLogin.
        rq.lastRequestTime = 0L
        val token = MiddleToken()
        token.uid = rq.accountId
        token.accId = NimLoginCache.getAccId()
        token.token = NimLoginCache.getToken()
        rq.token = token
        // Setting nimLoggedIn lets a later login for the same type and user wait while the SDK is
        // still connecting, instead of starting over.
        rq.nimLoggedIn = true
        currentRequest = rq
        requestListener.onResult(rq, true)
    }
}
