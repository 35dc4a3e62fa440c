/*
 * Implements IBalanceService by delegating to BalanceManager, which holds the balance and profile
 * state; the class keeps no fields of its own. refresh triggers a balance refresh and then returns
 * the LiveData from the profile refresh.
 */
package com.netease.cheers.user

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import balance.BalanceManager
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.meta.ProfileCenter
import app.paging.PageResult2

class BalanceServiceImpl: IBalanceService {
    
    override fun logout() {
        BalanceManager.reset()
    }

    override fun refresh(): LiveData<PageResult2<String, ProfileCenter>> {
        // This is the same call that query makes, here with interval 0.
        BalanceManager.refreshBalance(0L)
        return BalanceManager.refreshProfile()
    }

    override fun getProfile(): LiveData<PageResult2<String, ProfileCenter>> {
        return BalanceManager.observeProfile()
    }


    override fun query(interval: Long) {
        BalanceManager.refreshBalance(interval)
    }

    override fun getBalance(): LifeLiveData<Long> {
        return BalanceManager.getBalance()
    }

    override fun queryNow(): LiveData<PageResult2<Long, Long>> {
        return BalanceManager.queryBalanceNow()
    }

    /**
     * Returns a new MutableLiveData with no value set and starts no work, so its observers receive
     * nothing.
     */
    override fun quickLogin(phone: String, owner: FragmentActivity): LiveData<PageResult2<String, String>> {
        return MutableLiveData<PageResult2<String,String>>()
    }
}
