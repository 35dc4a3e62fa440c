/*
 * Declares a service contract for observing a balance as lifecycle-aware data, querying it once or
 * at an interval, loading or refreshing a profile as paged results, phone quick login tied to an
 * activity, and logout.
 */
package com.netease.cheers.user.i.balance

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.INoProguard

interface IBalanceService : INoProguard {
    fun getBalance(): LifeLiveData<Long>
    fun queryNow(): LiveData<PageResult2<Long, Long>>
    fun query(interval: Long)

    fun getProfile(): LiveData<PageResult2<String, ProfileCenter>>

    fun refresh(): LiveData<PageResult2<String, ProfileCenter>>

    fun quickLogin(
        phone: String,
        owner: FragmentActivity,
    ): LiveData<PageResult2<String, String>>

    fun logout()
}
