/*
 * Holds a BalanceRepository on the given scope: queryBalance starts a request, and dataSource and
 * liveData both return the repository's mediator, so observers of either see the same results.
 */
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
     * Each read of this property calls queryBalance(0L), which starts a new request and returns
     * that request's LiveData.
     */
    val balanceLiveData: LiveData<PageResult2<Long, Balance>> get() = balanceRepo.queryBalance(0L)

    /** Every balance result, from whichever query is current. */
    fun dataSource(): LiveData<PageResult2<Long, Balance>> = balanceRepo.mediator

    fun liveData(): LiveData<PageResult2<Long, Balance>> = balanceRepo.mediator

    fun queryBalance(userId: Long) {
        balanceRepo.queryBalance(userId)
    }
}
