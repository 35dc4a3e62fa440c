/*
 * Holds LiveData for a profile centre, a name and a list of image pendants, and fills the pendant
 * list from a PendantListing's mediator results. profileCenter and nameData hand out their mutable
 * holders, while pendants gives a read-only view.
 */
package app.profile.binding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.viewmodel3.LiveDataViewModel
import com.netease.cheers.message.impl.detail.pendant.meta.ImagePendantMeta
import com.netease.cheers.user.i.meta.ProfileCenter

class PendantViewModel: LiveDataViewModel() {

    private val profileCenterData = MutableLiveData<ProfileCenter>()

    private val nameLiveData = MutableLiveData<String>()

    /**
     * Being lazy, this runs after construction, so pendantsDataData, declared further down, is
     * already initialised when the observer writes to it.
     */
    private val listing by lazy {
        PendantListing(viewModelScope).also {
            it.mediator.observeForeverResult(onData = { _, data ->
                this.pendantsDataData.value = data
            })
        }
    }

    override fun onMessage(message: Any?) {
    }

    private val pendantsDataData = MutableLiveData<List<ImagePendantMeta>>()

    val pendants: LiveData<List<ImagePendantMeta>>
        get() = pendantsDataData

    val profileCenter: MutableLiveData<ProfileCenter>
        get() = profileCenterData

    val nameData: MutableLiveData<String>
        get() = nameLiveData
}
