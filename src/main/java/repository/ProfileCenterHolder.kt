/*
 * View model that exposes a ProfileCenter as LiveData others can set and observe.
 */
package repository

import androidx.lifecycle.MutableLiveData
import app.viewmodel4.AppViewModel
import com.netease.cheers.user.i.meta.ProfileCenter

class ProfileCenterHolder : AppViewModel() {
    val profileCenter = MutableLiveData<ProfileCenter>()

}
