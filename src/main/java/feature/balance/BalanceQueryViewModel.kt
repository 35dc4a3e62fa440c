/*
 * Screen view model that lazily builds a BalanceViewModel and a ProfileCenterRepository on
 * viewModelScope, exposes both, and forwards balance queries.
 */
package feature.balance

import androidx.lifecycle.viewModelScope
import app.viewmodel4.AppViewModel
import bind.ProfileCenterRepository

class BalanceQueryViewModel : AppViewModel() {
    private val balanceVm by lazy { BalanceViewModel(viewModelScope) }
    val balanceViewModel get() = balanceVm
    private val repo by lazy { ProfileCenterRepository(viewModelScope) }
    val profileRepository get() = repo

    fun query(userId: Long = 0L) {
        balanceVm.queryBalance(userId)
    }
}
