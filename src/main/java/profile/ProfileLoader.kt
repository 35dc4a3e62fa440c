/*
 * Fetches the profile of the user held by the host's view model through the located UserBizApi and
 * hands results to the caller's observer. The fetch runs in the view model's scope with the host
 * fragment.
 */
package profile

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.paging.PageResult2
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cheers.user.i.profile.UserBizApi
import profile.person.PersonProfileViewModel
import profile.person.detail.PersonDetailDelegate

class ProfileLoader(private val host: PersonDetailDelegate) {
    fun loadProfile(profileObserver: Observer<PageResult2<String, ProfileCenter>>) {
        // The cast throws if the host's view model is not a PersonProfileViewModel.
        val vm = host.viewModel as PersonProfileViewModel
        val userBizApi = ServiceLocator.getService(UserBizApi::class.java)
        userBizApi.fetchUser(
            vm.viewModelScope, host.fragment,
            mapOf("visitorId" to vm.userId, "source" to "center"),
            profileObserver
        )
    }
}
