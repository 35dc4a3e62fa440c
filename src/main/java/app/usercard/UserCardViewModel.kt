/*
 * Links a user id to the card repository. Each non-empty id posted to userIdLiveData starts a
 * fetch. Each successful result is published on userCardLiveData and saved through the card local
 * loader.
 */
package app.usercard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ServiceLocator
import app.livedata.observeForeverResult
import app.viewmodel4.AppViewModel
import com.netease.cheers.message.impl.detail.holder.vh.UserIMCardInfo
import com.netease.cheers.message.impl.message.card.ICardLocalLoader
import msgcard.toMsgCard

class UserCardViewModel : AppViewModel() {
    val userIdLiveData = MutableLiveData<String>()

    val repository = UserCardRepository(viewModelScope)

    private var _userCardLiveData = MutableLiveData<UserIMCardInfo>()
    val userCardLiveData: MutableLiveData<UserIMCardInfo>
        get() = _userCardLiveData

    init {
        userIdLiveData.observeForever { userId ->
            if (!userId.isNullOrEmpty()) {
                repository.fetchUserCard(userId)
            }
        }

        // Results with null data are ignored, so userCardLiveData keeps its previous value.
        repository.mediatorLive.observeForeverResult(onSuccess = { result ->
            val userIMCardInfo = result?.data ?: return@observeForeverResult
            val defaultUserAvatar = userIMCardInfo.profileCenter?.avatarImgUrl ?: ""
            if (userIMCardInfo.pics.isNullOrEmpty()) {
                // With no album pictures, the avatar URL (or "" if missing) becomes the only
                // picture, so pics is never empty.
                userIMCardInfo.pics = arrayListOf(defaultUserAvatar)
            }
            userCardLiveData.value = userIMCardInfo

            userIMCardInfo.toMsgCard()
                ?.let { ServiceLocator.getService<ICardLocalLoader>().saveCard(it) }
        })
    }
}
