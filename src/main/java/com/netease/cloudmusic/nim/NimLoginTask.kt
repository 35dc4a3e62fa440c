/*
 * Drives one NIM login attempt. startLogin fetches a MiddleToken through NimAloneRoomUtils when
 * none is cached, then passes its accId and token to AuthService.login and reports the outcome
 * through callback.onResult. Each step is logged with its time since the task was created and
 * traced through SeltaVan. lastRequestTime marks a request in flight and is reset to 0 on each way
 * out of the request, which is what hasPendingRequest and isRequestTimedOut read. abort sets a
 * flag that stops later results from reaching the callback.
 */
package com.netease.cloudmusic.nim

import android.os.SystemClock
import app.ServiceLocator
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import seltavan.SeltaVan

class NimLoginTask(
    val loginType: Int,
    val callback: RequestResultListener
) {
    companion object

    /**
     * Once a successful token fetch sets this, later startLogin calls skip the token request.
     */
    var token: MiddleToken? = null

    /**
     * Elapsed-realtime millis when the current request started; 0 when none is pending.
     */
    var lastRequestTime: Long = 0

    var loginInProgress = false

    var nimLoggedIn = false

    private var loginFuture: AbortableFuture<LoginInfo>? = null

    /**
     * Never reset once true; results that arrive afterwards are traced with step 999 instead of
     * reaching the callback.
     */
    private var aborted = false

    private val startTime = SystemClock.elapsedRealtime()

    /**
     * Read from the session when the task is built; empty if there is no user id.
     */
    var accountId = ServiceLocator.getService(ISession::class.java).strUserId ?: ""
        private set

    /**
     * Decremented at the start of each startLogin, so the first attempt traces retry 5. A 301 code
     * from the token request sets it to 0.
     */
    var retryCount = 6
        private set

    fun abort() {
        // Only the first abort logs the "abort" step; aborting the future and resetting state
        // happen on every call.
        if (!aborted) {
            // statistic
            logStep("abort", SystemClock.elapsedRealtime() - startTime)
        }
        aborted = true
        loginFuture?.abort()
        NimLogger.logDebug("loginResult abort")
        lastRequestTime = 0L
        loginInProgress = false
    }

    fun hasPendingRequest(): Boolean {
        return lastRequestTime > 0
    }

    /**
     * Compares against 20000 ms. With no pending request lastRequestTime is 0, so after 20 s of
     * uptime this reads true.
     */
    fun isRequestTimedOut(): Boolean {
        return SystemClock.elapsedRealtime() - lastRequestTime > 20000
    }

    /**
     * Returns false only when aborted before the SDK login. True means either the token failure
     * was already passed to the callback or the SDK login was started.
     */
    fun startLogin(): Boolean {
        lastRequestTime = SystemClock.elapsedRealtime()
        retryCount--
        SeltaVan.trace(SeltaVan.Step().apply { stepId = 101; retry = retryCount; message = "LoginRequest.start" })
        var token: MiddleToken? = this.token
        if (token == null) {
            var loginError: Throwable? = null
            var tokenError: Throwable? = null
            var apiResult: ApiResult<MiddleToken>? = null
            val before = SystemClock.elapsedRealtime()
            SeltaVan.trace(SeltaVan.Step().apply { stepId = 102; retry = retryCount; message = "NimNetworkUtils.getNIMToken" })
            // Any throwable from the token call is kept in tokenError instead of propagating.
            try {
                apiResult = NimAloneRoomUtils.getToken(loginType)
            } catch (error: Throwable) {
                tokenError = error
            }
            token = apiResult?.data
            if (tokenError != null) {
                NimLogger.logDebug("loginResult, onException, is$tokenError") { tokenError }
                logStep("token", SystemClock.elapsedRealtime() - startTime, false, 50_000)
            } else if (apiResult == null || !apiResult.isSuccess) {
                logStep(
                    "token",
                    SystemClock.elapsedRealtime() - startTime,
                    false,
                    apiResult?.code ?: 50_000
                )
                if (token != null) {
                    logStep(
                        "tokenException",
                        SystemClock.elapsedRealtime() - startTime,
                        false,
                        apiResult?.code ?: 40_000
                    )
                }
                // Discards data that came with an unsuccessful result, so it is never cached or
                // used.
                token = null
            }
            // A 301 code uses up the retries whatever the rest of the outcome.
            if (apiResult?.code == 301) {
                retryCount = 0
            }
            if (token != null) {
                val after = SystemClock.elapsedRealtime()
                // statistic
                logNimLogin("token", after - startTime, after - before)
            }
            if (token != null) {
                SeltaVan.trace(
                    SeltaVan.Step().apply {
                        stepId = 103; retry = retryCount; message = "valid token"
                    }
                )
            } else {
                NimLogger.logDebug("getTokenFailed, api result = ${apiResult ?: ""}, exception = ${tokenError?.message}, abort = $aborted")
                reportTokenError(apiResult, aborted)
                loginError = tokenError
                SeltaVan.trace(SeltaVan.Step().apply {
                    stepId = 104; retry = retryCount; message =
                    loginError?.message.toString(); error = loginError
                })
            }
        }
        // Abort is checked after the token step, so an abort during the token request prevents the
        // SDK login.
        if (aborted) {
            SeltaVan.trace(SeltaVan.Step().apply {
                stepId = 999; retry = retryCount; message = "after request token"
            })
            lastRequestTime = 0
            return false
        } else if (token == null) {
            lastRequestTime = 0
            callback.onResult(this, false)
            return true
        }

        val timestamp = SystemClock.elapsedRealtime()
        logStep("start", timestamp - startTime)

        // Caches the token so a retry goes straight to the SDK login.
        this.token = token

        val loginInfo = LoginInfo(token.accId, token.token)
        NimLogger.logDebug("start nim login, uid = $accountId, accId = ${loginInfo.account}")

        SeltaVan.trace(SeltaVan.Step().apply { stepId = 201; retry = retryCount; message = "AuthService.login" })

        // The SDK login completes through one of the three callbacks below, not through this call.
        loginFuture = NIMClient.getService(AuthService::class.java).login(loginInfo)
        loginFuture?.setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(result: LoginInfo?) {
                NimLogger.logDebug("loginResult, onSuccess, uid = ${result?.account}")

                SeltaVan.trace(SeltaVan.Step().apply { stepId = 202; retry = retryCount; message = "AuthService.login.onSuccess" })

                // Clears the pending marker first, even when the task was aborted.
                lastRequestTime = 0
                val end = SystemClock.elapsedRealtime()
                logNimLogin("nim", end - startTime, end - timestamp)

                // Caches and broadcasts only when the SDK returns a LoginInfo; the callback still
                // gets true on a null result.
                if (result != null) {
                    NimLoginCache.saveLoginInfo(result)
                    NimLoginCache.notifyLoginSuccess()
                }

                if (!aborted) {
                    callback.onResult(this@NimLoginTask, true)
                } else {
                    SeltaVan.trace(
                        SeltaVan.Step().apply {
                            stepId = 999;retry = retryCount; message = "AuthService.login.onSuccess"
                        }
                    )
                }
            }

            override fun onException(throwable: Throwable) {
                NimLogger.logDebug("loginResult, onException") { throwable }

                SeltaVan.trace(SeltaVan.Step().apply {
                    stepId = 203; retry = retryCount; stepCode = stepCode; error = throwable; message = "AuthService.login.onException, ${throwable.message}"
                })

                lastRequestTime = 0
                logStep("nim", SystemClock.elapsedRealtime() - startTime, false, 50_000)
                if (!aborted) {
                    callback.onResult(this@NimLoginTask, false)
                } else {
                    SeltaVan.trace(
                        SeltaVan.Step().apply {
                            stepId = 999;retry = retryCount;error = throwable; message = "AuthService.login.onException, ${throwable.message}"
                        }
                    )
                }
                // Reported with code 50000 whether or not the task was aborted.
                reportLoginFailure(50_000, loginType, throwable.localizedMessage)
            }

            override fun onFailed(i: Int) {
                NimLogger.logDebug("loginResult, onFailed, i = $i")

                SeltaVan.trace(SeltaVan.Step().apply { stepId = 203; retry = retryCount; stepCode= i; message = "AuthService.login.onFailed, $i" })

                lastRequestTime = 0
                logStep("nim", SystemClock.elapsedRealtime() - startTime, false, i)
                if (!aborted) {
                    callback.onResult(this@NimLoginTask, false)
                } else {
                    SeltaVan.trace(SeltaVan.Step().apply { stepId = 999;retry = retryCount; message = "AuthService.login.onFailed, $i" })
                }
                // The SDK failure code is forwarded, so codes in the ignore list are not reported.
                reportLoginFailure(i, loginType, "")
            }
        })
        return true
    }

}
