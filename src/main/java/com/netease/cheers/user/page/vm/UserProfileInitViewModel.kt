/*
 * Holds a profile-setup draft (InitProfileMeta) in LiveData and edits it in place as the screen
 * reports avatar, birthday, gender, name, language and invite-code changes, setting the same
 * object again after each edit. On construction it seeds the user id, a trimmed third-party
 * nickname or a config-drawn default name, Man gender and a random default avatar. The chosen
 * defaults are kept in defaultAvatarMeta and defaultName, so a later gender change swaps them only
 * while the user has left them untouched. Separate viewModelScope data sources handle profile
 * submission, the invite-config flag, the live room number and the invite-code check.
 */
package com.netease.cheers.user.page.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONArray
import com.appsflyer.AppsFlyerLib
import com.netease.cheers.user.meta.DefaultAvatarMeta
import com.netease.cheers.user.meta.InitProfileMeta
import com.netease.cheers.user.meta.InviteCodeMeta
import com.netease.cheers.user.meta.ProfileLanguage
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.live.login.meta.MiddleThirdPartyProfile
import config.ConfigStore
import app.viewmodel2.ProfileInitViewModel
import app.viewmodel2.RoomNoViewModel
import app.datasource.SuspendRequest
import app.datasource.RequestFactory
import aws.upload.fullKey
import userinfo.ShowPicRepository
import java.util.Calendar

class UserProfileInitViewModel(
    private val initProfile: MiddleThirdPartyProfile?,
    val initUserId: String?,
) : ViewModel(), INoProguard {
    /**
     * Starts as an empty meta, but init replaces it with a fully seeded one.
     */
    private val _profile = MutableLiveData(InitProfileMeta())
    val profile: LiveData<InitProfileMeta> = _profile

    private val _showAvatarUri = MutableLiveData<String>()
    val showAvatarUri: LiveData<String> = _showAvatarUri

    private val _showProgress = MutableLiveData<Boolean>()
    val showProgress: LiveData<Boolean> = _showProgress

    private val _liveRoomNo = MutableLiveData<Long>()
    val liveRoomNo: LiveData<Long> = _liveRoomNo

    /**
     * True until the invite config reply sets it to that reply's userInvite flag, which may be
     * null.
     */
    val showInvite = MutableLiveData(true)

    private val datasource: ProfileInitViewModel by lazy { ProfileInitViewModel(viewModelScope) }
    private val rcmdSource: RoomNoViewModel by lazy { RoomNoViewModel(viewModelScope) }

    /**
     * Built by RequestFactory.lazyRequest around InviteCodeFetcher; checkInviteCode passes an
     * empty string as the parameter.
     */
    private val inviteCode: SuspendRequest<String, InviteCodeMeta> by RequestFactory.lazyRequest(viewModelScope, 
        InviteCodeFetcher()
    )
    private val inviteConfig: ShowPicRepository by lazy {
        ShowPicRepository(viewModelScope)
    }

    /**
     * Last default avatar picked; updateGender compares the profile against it to tell whether the
     * avatar is still the default.
     */
    private val defaultAvatarMeta = MutableLiveData<DefaultAvatarMeta>()
    val defaultName = MutableLiveData<String>()
    val defaultGender = MutableLiveData<Int>()

    init {
        val initProfile = InitProfileMeta()
        initProfile.userId = initUserId
        if (this.initProfile != null) {
            // The third-party name is trimmed and cut to 12 characters; a null name gives an empty
            // nickname, which sends init to a config-drawn default name below.
            initProfile.nickname = this.initProfile.name?.let { handleThreepartyName(it) } ?: ""
        }
        inviteConfig.requestShowPic() // 预拉配置
        // Copies the config reply's userInvite into showInvite on each emission.
        inviteConfig.mediatorLive.observeForever {
            showInvite.value = it.data?.userInvite
        }


        // Gender is set to Man before avatar and name are picked, matching the isMan = true passed
        // to both below.
        setDefaultGender(initProfile)

        if (initProfile.nickname?.isNotEmpty() == true) {
            defaultName.value = initProfile.nickname
        } else {
            setDefaultName(initProfile, true)
        }
        setDefaultAvatar(initProfile, true)
        // Set only after all seeding, so observers first see a complete profile.
        _profile.value = initProfile


        rcmdSource.mediatorLive.observeForever {
            _liveRoomNo.value = it.data?.liveRoomNo
        }



        // Errors from the attribution SDK are swallowed so construction still succeeds; a null or
        // empty id is skipped.
        kotlin.runCatching {
            initUserId?.takeIf { it.isNotEmpty() }?.also { userId->
                AppsFlyerLib.getInstance()
                    .setCustomerUserId(userId)
            }
        }
    }

    /**
     * Reads a JSON array config value, defaulting to an empty array, as a list of T; any lookup or
     * conversion error yields an empty list.
     */
    private inline fun <reified T> getFromCustom(key: String) =
        kotlin.runCatching {
            ConfigStore.get(key, JSONArray()).toJavaList(T::class.java)
        }.getOrDefault(emptyList())

    private fun handleThreepartyName(name: String): String {
        var name = name.trim()
        // Keeps at most the first 12 characters after trimming, e.g. a 15-character name becomes
        // its first 12.
        if (name.length >= 12) {
            name = name.substring(0, 12)
        }
        return name
    }

    private fun setDefaultAvatar(profile: InitProfileMeta, isMan: Boolean) {
        val key = if (isMan) {
            "global#maleDefaultAvatars"
        } else {
            "global#femaleDefaultAvatars"
        }
        // Tries a random entry from the config list first; if it is empty, a random built-in file
        // name is joined to the fixed CDN URL prefix and the storage-bucket key prefix; if both
        // lists are empty, url and key become null.
        val avatarMeta = getFromCustom<DefaultAvatarMeta>(key).randomOrNull()
            ?: (if (isMan) DefaultAvatarMeta.maleAvatars else DefaultAvatarMeta.femaleAvatars).randomOrNull()
                ?.let {
                    DefaultAvatarMeta(
                        "https://cdn.example/obj/avatarbucket/$it",
                        "storage-bucket/obj/avatarbucket/$it"
                    )
                }

        profile.avatarUrl = avatarMeta?.url
        profile.avatarImgNosKey = avatarMeta?.nosKey

        // Recorded so updateGender can detect an untouched default avatar.
        defaultAvatarMeta.value = avatarMeta
    }

    private fun setDefaultAvatarAndName(profile: InitProfileMeta, isMan: Boolean) {
        setDefaultAvatar(profile, isMan)
        setDefaultName(profile, isMan)
    }

    private fun setDefaultGender(profile: InitProfileMeta) {
        profile.gender = InitProfileMeta.Gender.Man.value
        defaultGender.value = profile.gender
    }

    private fun setDefaultName(profile: InitProfileMeta, isMan: Boolean) {
        val key = if (isMan) {
            "global#maleDefaultNicknames"
        } else {
            "global#femaleDefaultNicknames"
        }
        // Null when the config list is empty or unreadable; the same null goes into defaultName,
        // so the comparison in updateGender still matches.
        profile.nickname =
            getFromCustom<String>(key).randomOrNull()
        defaultName.value = profile.nickname

    }

    fun checkInviteCode() = inviteCode.fetch("")

    fun checkLanguage(languages: List<ProfileLanguage>) {
        // Finds the entry whose code equals the profile's current language and re-applies it so
        // languageName is filled in; nothing changes if there is no match or either field is null.
        val currentLanguage = languages.firstOrNull {
            _profile.value?.language == it.language
        }
        val language = currentLanguage?.language
        val languageName = currentLanguage?.name
        if (language != null && languageName != null) {
            updateLanguage(language, languageName)
        }
    }

    /**
     * Hands the current draft to the profile data source; yields null when _profile holds no
     * value.
     */
    fun requestProfileInit() = _profile.value?.let { datasource.initProfileLive(it) }

    fun updateAvatarKey(awsKey: AwsSuccessKey) {
        _profile.value?.apply {
            avatarImgNosKey = awsKey.fullKey()
            // The edit is made in place; setting the same object again is what notifies observers,
            // and the other update methods follow this pattern.
            _profile.value = this
        }
    }

    fun updateAvatarShow(urlOrPath: String) {
        _showAvatarUri.value = urlOrPath
        _profile.value?.apply {
            avatarUrl = if (urlOrPath.isNotEmpty()) {
                if (!urlOrPath.startsWith("http")) {
                    "file:///$urlOrPath"
                } else urlOrPath
            } else {
                ""
            }
            _profile.value = this
        }
    }

    fun updateBirthday(year: Int, month: Int, day: Int) {
        // The Calendar starts at the current time, so the hour, minute and second of the birthday
        // timestamp come from the moment of the call.
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year) // 年
        cal.set(Calendar.MONTH, month - 1) // 月，因为 Calendar里的月份索引从0开始，所以必须-1
        cal.set(Calendar.DAY_OF_MONTH, day) // 日

        _profile.value?.apply {
            // Year, month and day are stored as given, with month 1-based, next to the millisecond
            // timestamp.
            this.year = year
            this.month = month
            this.day = day
            this.birthday = cal.timeInMillis
            _profile.value = this
        }
    }

    fun updateGender(gender: Int) {
        _profile.value?.apply {
            this.gender = gender
            // Avatar and name are re-rolled for the new gender only when url, key and nickname all
            // still equal the remembered defaults, so the user's own choices survive a gender
            // switch.
            if (this.avatarUrl == defaultAvatarMeta.value?.url && this.avatarImgNosKey == defaultAvatarMeta.value?.nosKey && this.nickname == defaultName.value) { // 配置时默认头像
                setDefaultAvatarAndName(this, gender == InitProfileMeta.Gender.Man.value)
            }
            _profile.value = this
        }
    }

    fun updateInviteCode(code: String) {
        _profile.value?.apply {
            this.pullNewInviteCode = code
            _profile.value = this
        }
    }

    fun updateLanguage(code: String, language: String) {
        _profile.value?.apply {
            this.language = code
            this.languageName = language
            _profile.value = this
        }
    }

    fun updateName(name: String) {
        _profile.value?.apply {
            this.nickname = name
            _profile.value = this
        }
    }

    fun uploadingAvatar(showProgress: Boolean) {
        // Only drives the progress indicator; avatar fields change through updateAvatarKey and
        // updateAvatarShow.
        _showProgress.value = showProgress
    }

    fun loadLiveRoomNo() {
        // The result arrives through the rcmdSource observer set up in init, which copies
        // liveRoomNo into _liveRoomNo.
        rcmdSource.loadRoomNo()
    }
}
