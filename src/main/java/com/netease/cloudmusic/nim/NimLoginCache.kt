package com.netease.cloudmusic.nim

import android.content.Context
import android.content.SharedPreferences
import app.AppContext
import app.ServiceFacade
import com.netease.cloudmusic.core.ISession
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * The IM login kept across launches: the IM account and token of the last successful login,
 * together with the app user they belong to. At start-up NIMClientInit hands them back to the SDK
 * for auto-login when they belong to the current user.
 */
object NimLoginCache {

    private const val KEY_ACC_ID = "accid"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "uid"

    /**
     * Whether the IM login of this process has completed; cleared on logout.
     */
    @Volatile
    var isLogined: Boolean = false
        private set

    private fun preferences(): SharedPreferences =
        AppContext.getContext().getSharedPreferences("nim_login_cache", Context.MODE_PRIVATE)

    /**
     * Stores the IM account and token, keyed to the app user signed in now.
     */
    @JvmStatic
    fun saveLoginInfo(info: LoginInfo) {
        val userId = ServiceFacade.getService(ISession::class.java)?.strUserId ?: ""
        preferences().edit()
            .putString(KEY_ACC_ID, info.account)
            .putString(KEY_TOKEN, info.token)
            .putString(KEY_USER_ID, userId)
            .apply()
    }

    /**
     * The stored login, or null when there is none.
     */
    @JvmStatic
    fun getLoginInfo(): LoginInfo? {
        val accId = getAccId()
        val token = getToken()
        if (accId.isEmpty() || token.isEmpty()) {
            return null
        }
        return LoginInfo(accId, token)
    }

    /**
     * The app user the stored login belongs to; null when nothing is stored.
     */
    @JvmStatic
    fun getAccountId(): String? = preferences().getString(KEY_USER_ID, null)

    @JvmStatic
    fun getAccount(): String? = getAccountId()

    @JvmStatic
    fun getAccId(): String = preferences().getString(KEY_ACC_ID, null) ?: ""

    @JvmStatic
    fun getToken(): String = preferences().getString(KEY_TOKEN, null) ?: ""

    @JvmStatic
    fun onLogined() {
        isLogined = true
    }

    @JvmStatic
    fun notifyLoginSuccess() {
        onLogined()
    }

    @JvmStatic
    fun onLogout() {
        isLogined = false
    }

    /**
     * Forgets the stored login.
     */
    @JvmStatic
    fun clearLoginInfo() {
        preferences().edit().clear().apply()
    }

    /**
     * Forgets the stored login and marks this process logged out.
     */
    @JvmStatic
    fun clearLogin() {
        clearLoginInfo()
        onLogout()
    }
}
