/*
 * Ties a user-room repository to two LiveData outputs that screens can observe. A profile arriving
 * in profileCenter, observed once through observeForeverOnce, starts a repository load for that
 * profile's user id. The repository's mediator then feeds both outputs: userIdLiveData maps each
 * distinct result to its data, and userIdValue receives only successful, non-null, non-zero ids.
 */
package app.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.ext.observeForeverOnce
import app.livedata.observeForeverResult
import app.paging.PageResult2
import app.viewmodel4.AppViewModel
import com.netease.cheers.user.i.meta.ProfileCenter
import roomstatus.UserRoomRepository

class ProfileViewModel : AppViewModel() {

    /**
     * Created on first access, but the userIdLiveData initializer reads it during construction.
     */
    private val repository: UserRoomRepository by lazy {
        UserRoomRepository(viewModelScope)
    }
    val profileCenter = MutableLiveData<ProfileCenter>()
    val userIdValue = MutableLiveData<Long>()

    /**
     * Equal consecutive results are dropped before mapping, so observers see no repeat emission
     * for an unchanged result.
     */
    val userIdLiveData = repository.mediator.distinctUntilChanged().map { it.data }

    init {
        profileCenter.observeForeverOnce { value ->
            value?.let {
                // The returned LiveData is not kept; results are read from repository.mediator
                // instead.
                loadProfileState(it.userId)
            }
        }

        repository.mediator.observeForeverResult(
                onSuccess = {
                    val value = it?.data ?: return@observeForeverResult
                    if (0L != value) {
                        // Null data and zero are skipped, so userIdValue keeps its last non-zero
                        // id.
                        userIdValue.value = value
                    }
                }
        )
    }

    private fun loadProfileState(userId: String): LiveData<PageResult2<String, Long>> = repository.load(userId)
}
