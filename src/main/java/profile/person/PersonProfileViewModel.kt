/*
 * Gathers what a person's profile page shows: the profile centre or bare profile, album LiveData,
 * the bottom bar state, a selected thumbnail slot, a room number from UserRoomRepository and a
 * gift wall from GiftWallApi. loadGiftWall and loadRelation start the two requests. buildItems
 * reads their latest LiveData values without waiting, so it must run again once results arrive to
 * include them. The paged listing comes from PersonListing.
 */
package profile.person

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import app.datasource.RequestFactory
import app.datasource.SuspendRequest
import app.profile.bottom.PersonBottomAdapter
import app.viewmodel3.ListingViewModel
import base.scope.ListingLoader
import com.alibaba.fastjson.JSON
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.profile.meta.GiftWall
import com.netease.cheers.profile.meta.toPersonItems
import com.netease.cheers.profile.person.meta.AlbumRecord
import com.netease.cheers.profile.person.meta.IPersonItem
import com.netease.cheers.profile.person.meta.PersonInRoom
import com.netease.cheers.profile.person.meta.PersonUserBase
import com.netease.cheers.profile.person.meta.toPersonTags
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.common.framework2.meta.PageData
import roomstatus.UserRoomRepository

class PersonProfileViewModel : ListingViewModel<String, IPersonItem>() {

    var profileCenter: ProfileCenter? = null
    var profile: Profile? = null
    var userId: String = ""
    val albums: MutableLiveData<List<AlbumRecord>> = MutableLiveData()
    val albumCount: MutableLiveData<Int> = MutableLiveData()
    private val stateData = MutableLiveData<PersonBottomAdapter.PersonBottomStatus>()
    /**
     * The album thumbnail slot selected now; null while none is. Shared by every thumbnail of the
     * page, since the view model is activity-scoped.
     */
    private val selectedPositionData = MutableLiveData<Int?>()
    /**
     * Created lazily on first use; it is the parameter map given to fetch, which is passed
     * straight to fetchGiftWallList.
     */
    val giftWallLoader: SuspendRequest<Map<String, Any>, GiftWall> by RequestFactory.lazyRequest(viewModelScope) {
        val retrofit = RetrofitFactory.getRetrofit()
        // Falls back to the plain Retrofit instance when the wrapped creation fails
        runCatching {
            RetrofitFactory.getQuickRetrofit().create(retrofit, GiftWallApi::class.java)
        }.getOrElse {
            retrofit.create(GiftWallApi::class.java)
        }.fetchGiftWallList(it)
    }

    /**
     * Created on first access, which may happen inside buildItems; its mediator holds the room
     * number read there.
     */
    val wallRepository by lazy {
        UserRoomRepository(viewModelScope)
    }

    fun selectedPosition(): MutableLiveData<Int?> = selectedPositionData

    /**
     * The profile centre handed over by setProfileCenterFlow; null until then.
     */
    val profileCenterFlow = MutableStateFlow<ProfileCenter?>(null)

    /**
     * Publishes the current profile centre to profileCenterFlow, for collectors that act on the
     * viewed user's certification state.
     */
    fun setProfileCenterFlow() {
        // StateFlow drops a value equal to the current one, and later changes to profileCenter are
        // not published until this runs again.
        profileCenterFlow.value = profileCenter
    }

    fun setState(type: PersonBottomAdapter.PersonBottomStatus) {
        stateData.value = type
    }

    override fun createDataSource(): ListingLoader<String, IPersonItem> {
        return PersonListing(viewModelScope)
    }

    /**
     * 获取PersonProfile items
     */
    fun buildItems(): List<IPersonItem> {
        val items: MutableList<IPersonItem> = mutableListOf()
        // A local copy of the var property lets the compiler smart-cast it and keeps one value for
        // the whole build.
        val profileCenter = profileCenter
        if (profileCenter != null) {
            val userBase = profileCenter.userBase
            // A non-numeric city gives null; for example, "310" → 310 but "abc" → null.
            val location: Int? = profileCenter.city.toIntOrNull()
            val loginStatus = profileCenter.loginStatus
            items.add(PersonUserBase(userBase, profileCenter.userInfo, location, loginStatus))
        } else {
            // With no profile centre, the bare profile is shown without extra info, location or
            // login status; with neither, no user entry is added.
            val profile = profile
            if (profile != null) {
                items.add(PersonUserBase(profile, null, null, null))
            }
        }

        val roomNumber = wallRepository.mediator.value?.data
        // The in-room entry needs the profile centre and a positive room number, so 0 or a missing
        // value adds nothing.
        if (profileCenter != null && roomNumber != null && roomNumber > 0) {
            items.add(PersonInRoom(profileCenter.userBase, roomNumber))
        }

        if (profileCenter != null) {
            /** Tag */
            items.add(profileCenter.toPersonTags())
        }

        // Gift wall items come last, and only once the request has produced data.
        val giftWall = giftWallLoader.mediatorLive.value?.data
        if (giftWall != null) {
            items.addAll(giftWall.toPersonItems())
        }

        return items
    }

    val state: LiveData<PersonBottomAdapter.PersonBottomStatus>
        get() = stateData

    fun loadGiftWall(userId: String) {
        giftWallLoader.fetch(
            mutableMapOf<String, Any>(
                "targetUserId" to userId,
                "page" to JSON.toJSONString(PageData(0, 1, 20, "0"))
            )
        )
    }

    fun loadRelation(userId: String) {
        // The result lands in wallRepository.mediator, which buildItems reads.
        wallRepository.load(userId)
    }
}
