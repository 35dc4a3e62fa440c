/*
 * Holds the chat target's profile and id together with intimacy data for that target. Intimacy
 * values arrive by two routes. onMessage pushes an IntimacyMsg addressed to the current target.
 * lazyLoader, on first access, builds a ProfileRepository whose mediator results are also written
 * into intimacyData. intimacyLiveData is the deduplicated view of those values.
 */
package app.message.effect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel
import com.netease.cheers.message.impl.detail.repo.IntimacyData
import com.netease.cheers.message.impl.message.p2p.IntimacyMsg
import com.netease.cheers.user.i.meta.ProfileCenter
import repository.ProfileRepository

class IntimacyViewModel : AppViewModel() {

    val targetProfile = MutableLiveData<ProfileCenter>()
    val targetUserId = MutableLiveData<String>()

    /**
     * The repository and its forever-observer are created only when lazyLoader's value is first
     * read, and load errors are not reported.
     */
    private val lazyLoader = lazy {
        ProfileRepository(viewModelScope).apply {
            mediator.observeForeverResult(reportError = false) { userId, intimacy ->
                intimacyData.value = IntimacyData(userId, intimacy)
            }
        }
    }

    private val intimacyData = MutableLiveData<IntimacyData?>()
    /**
     * Emits only when the new IntimacyData is not equal to the previous value, so repeated
     * identical pushes are filtered out.
     */
    private val intimacyLiveData = intimacyData.distinctUntilChanged()

    fun onMessage(message: Any?) {
        (message as? IntimacyMsg)?.let {
            // Only messages whose targetUserId equals the current profile's userId update the
            // data; all others are ignored.
            if (it.targetUserId == targetProfile.value?.userId) {
                intimacyData.value = IntimacyData(it)
            }
        }
    }

}
