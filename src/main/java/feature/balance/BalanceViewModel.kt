package feature.balance

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import base.scope.ScopeHolder
import com.netease.cheers.user.balance.Balance
import kotlinx.coroutines.CoroutineScope

class BalanceViewModel(scope: CoroutineScope) : ScopeHolder(scope) {

    val balanceRepo by lazy { BalanceRepository(scope) }
    private val profileCenter by lazy { ProfileCenterRepository(scope) }

    /**
     * Each read calls queryBalance(0L) again instead of returning a stored LiveData.
     */
    val balanceLiveData: LiveData<PageResult2<Long, Balance>> get() = balanceRepo.queryBalance(0L)

    fun queryBalance(userId: Long) {
        balanceRepo.queryBalance(userId)
    }
}
