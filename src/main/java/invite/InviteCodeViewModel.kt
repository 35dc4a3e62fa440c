/*
 * Gives the UI one entry point for checking and binding invite codes, handing each call to its own
 * repository.
 */
package invite

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.paging.PageResult2
import app.viewmodel3.LiveDataViewModel
import com.netease.cheers.user.i.meta.BindInviteCodeResult
import com.netease.cheers.user.i.meta.CheckInviteCodeResult

class InviteCodeViewModel : LiveDataViewModel() {
    /**
     * Built on first use, so a screen that only checks a code never creates the bind repository;
     * both use viewModelScope, which is cancelled when the ViewModel is cleared.
     */
    private val checkRepository: CheckInviteCodeRepository by lazy {
        CheckInviteCodeRepository(viewModelScope)
    }
    private val bindRepository: BindInviteCodeRepository by lazy {
        BindInviteCodeRepository(viewModelScope)
    }

    fun bindInviteCode(inviteCode: String): LiveData<PageResult2<String, BindInviteCodeResult>> {
        return bindRepository.bindInviteCode(inviteCode)
    }

    fun checkInviteCode(inviteCode: String): LiveData<PageResult2<String, CheckInviteCodeResult>> {
        return checkRepository.checkInviteCode(inviteCode)
    }
}
