/*
 * Creates the invite repository on first use, bound to viewModelScope, and sends an invite for
 * each user id it receives.
 */
package route.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile3.RealAuthInviteRepository

class UserViewModel : ViewModel() {
    private val scopeLazy = lazy { RealAuthInviteRepository(viewModelScope) }

    internal val scopeHelper get() = scopeLazy.value

    fun setUserId(userId: String) {
        scopeHelper.sendInvite(userId)
    }
}
