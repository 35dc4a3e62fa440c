/*
 * Keeps one app-wide coin balance in a LiveData that starts from the stored preference value and
 * is written back to it on each accepted update. Balance queries run through a
 * BalanceQueryViewModel whose data-source observer passes every result to updateBalance and whose
 * profile results go to LoginManager. refreshBalance throttles queries with lastRefreshTime, which
 * queryBalanceNow also stamps and reset clears; a recharge-success broadcast starts an unthrottled
 * refresh.
 */
package balance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.map
import com.netease.appcommon.RegisterReceiverUtils
import com.netease.cheers.user.balance.Balance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.livedata.ResultObserver
import app.livedata.observeForeverResult
import app.login4.LoginManager
import app.paging.PageResult2
import account.init.PreferenceProvider
import feature.balance.BalanceQueryViewModel
import app.media.mapResult
import androidx.lifecycle.LiveData
import com.netease.cheers.user.i.meta.ProfileCenter

/**
 * 余额管理器。该管理器维护全局的余额信息。
 */

object BalanceManager
{
    private var lastRefreshTime = 0L

    private val balanceLiveData = LifeLiveData(0L)
    private val balanceStore = PreferenceProvider()
    // The observers are attached once, when the view model is first built, and the shown code
    // never removes them.
    private val repository: BalanceQueryViewModel by lazy {
        BalanceQueryViewModel().also { vm ->
            vm.balanceViewModel.dataSource().observeForever(object : ResultObserver<Long, Balance>() {
                override fun onData(param: Long, data: Balance) {
                    // Each successful query result goes through updateBalance, so both the
                    // LiveData and the stored value change.
                    updateBalance(data.coinBalance)
                }

                // Errors are dropped; the balance keeps its last value.
                override fun onError(t: PageResult2<Long, Balance>?) {
                }
            })

            vm.profileRepository.profileLiveData().observeForeverResult { _, data ->
                LoginManager.updateProfile(data)
            }
        }
    }

    // Reading repository here forces the lazy view model to be built while the object initializes,
    // before the init block runs.
    private val balanceSource = repository.profileRepository.profileLiveData()

    fun getBalance() = balanceLiveData
    fun getBalanceState() = balanceSource

    init {
        // Shows the last stored balance, or 0 if none, until a query answers.
        balanceLiveData.value = balanceStore["KEY_BALANCE", 0L]
        RegisterReceiverUtils.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshBalance()
            }
        }, IntentFilter("cheers.recharge.success"))
    }

    // Only the in-memory value and the throttle are cleared; the stored balance stays until the
    // next update.
    fun reset() {
        balanceLiveData.value = 0L
        lastRefreshTime = 0L
    }

    // Skipped when logged out, leaving lastRefreshTime as it was. Example: minInterval 60000, last
    // refresh at 10000 ms, now 50000: 40000 < 60000, so no query runs.
    fun refreshBalance(minInterval: Long = 0L) {
        if (LoginManager.isLoggedIn()) {
            val time = System.currentTimeMillis()
            if (time - lastRefreshTime >= minInterval) {
                repository.query()
                lastRefreshTime = time
            }
        }
    }

    fun observeCoinBalance() = repository.balanceViewModel.liveData().map { result ->
        result.mapResult { item -> item?.coinBalance }
    }

    fun observeProfile() = repository.profileRepository.profileUpdates()

    // Loads the profile center again; its result also reaches LoginManager through the observer
    // attached when the repository was built.
    fun refreshProfile(): LiveData<PageResult2<String, ProfileCenter>> =
        repository.profileRepository.loadProfileCenter()

    // Queries the balance at once, whatever the last refresh time, and hands back the coins alone.
    fun queryBalanceNow(): LiveData<PageResult2<Long, Long>> {
        // Stamped so that a throttled refreshBalance right after this counts it as the last
        // refresh.
        lastRefreshTime = System.currentTimeMillis()
        return repository.balanceViewModel.balanceRepo.queryBalance(0L).map { result ->
            result.mapResult { item -> item?.coinBalance ?: -1L }
        }
    }

    // A negative balance is ignored entirely. setValue is used on the main thread and postValue
    // elsewhere. A delay of 0 or more schedules refreshBalance after that many ms; e.g.
    // updateBalance(500, 2000) shows 500 and queries again 2 s later.
    fun updateBalance(balance: Long, refreshBalanceDelay: Long = -1) {
        if (balance < 0) return
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            balanceLiveData.value = balance
        } else {
            balanceLiveData.postValue(balance)
        }
        balanceStore.put("KEY_BALANCE", balance)

        if (refreshBalanceDelay >= 0) {
            GlobalScope.launch(Dispatchers.Main) {
                delay(refreshBalanceDelay)
                refreshBalance()
            }
        }
    }
}
