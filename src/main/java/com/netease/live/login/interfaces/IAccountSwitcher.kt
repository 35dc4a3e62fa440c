/*
 * Declares how several local accounts are kept and switched between. Observers read the active
 * account and the full account list through LiveData, while the suspend methods change that state.
 * A switch takes a remote call that yields ApiResult<LocalAccount>, a suspend success handler, and
 * a failure handler that gets an Int and an optional Throwable.
 */
package com.netease.live.login.interfaces

import androidx.lifecycle.LiveData
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.live.login.account.LocalAccount
import com.netease.live.login.meta.SwitchConfig

interface IAccountSwitcher : INoProguard {

    val currentAccount: LiveData<LocalAccount>

    val accountSnapshot: LiveData<List<LocalAccount>>

    fun init(config: SwitchConfig?, callback: (oldAccount: LocalAccount) -> Unit)

    fun setCallback(callback: (account: LocalAccount) -> Unit)

    suspend fun switchToTargetAccount(remote: suspend () -> ApiResult<LocalAccount>, success: suspend () -> Unit, fail: (Int, Throwable?) -> Unit)

    /**
     * Same as the three-argument switch, with an extra suspend hook that receives a LocalAccount.
     */
    suspend fun switchToTargetAccount(remote: suspend () -> ApiResult<LocalAccount>, success: suspend () -> Unit, fail: (Int, Throwable?) -> Unit, launch: suspend (LocalAccount) -> Unit)

    suspend fun login(uid: String, nickname: String, avatarUrl: String, ext: Map<String, Any>)

    suspend fun logout(uid: String)

    suspend fun modify(block: (MutableList<LocalAccount>) -> Unit)

}
