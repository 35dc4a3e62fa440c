/*
 * Decides whether to show a soulmate guide and which avatar it uses. checkAndShowGuide skips
 * loading if the stored show time falls on today. Otherwise the lazily built repository loads the
 * record. The observer attached when the repository is created then sets guideVisible from whether
 * a userId exists, and sets avatarUrl to the server avatar, the default, or empty when the guide
 * should stay hidden.
 */
package app.cheers.session

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.livedata.observeForeverResult
import app.prefs3.SoulmatePrefs
import app.util3.DateFormats
import app.util3.DateUtils
import app.viewmodel4.AppViewModel

class SoulmateGuideViewModel : AppViewModel() {

    /**
     * 默认的头像
     */
    val defaultAvatarUrl: String = "https://images.example/obj/default-avatar.png"

    val avatarUrl: MutableLiveData<String> = MutableLiveData("")

    val guideVisible = LifeLiveData(false)

    val repository: SoulmateRepository by lazy {
        SoulmateRepository(viewModelScope).apply {
            mediator.observeForeverResult(reportError = false, onSuccess = {

                guideVisible.value = (it?.data?.userId != null )

                val lastCloseTime = SoulmatePrefs["lastCloseTime", 0L]

                val dismissShow = it?.data?.status == "1"
                val isCloseToday = DateFormats.run {
                    // Compares the formatted dates of the stored close time and now, so a stored 0
                    // formats to a past day and never counts as today.
                    dotDate.formatMillis(lastCloseTime) == dotDate.formatNow()
                }
                //  今天已经关闭过了、 设置了今日不再显示为false
                val shouldShow = !dismissShow && !isCloseToday
                if (!shouldShow) {
                    avatarUrl.value = ""
                }else{
                    // A missing or empty avatar falls back to defaultAvatarUrl, so an empty
                    // avatarUrl only results from hiding or an error.
                    avatarUrl.value = it?.data?.avatarImgUrl?.ifEmpty { defaultAvatarUrl }?: defaultAvatarUrl
                }
            }, onError = {
                avatarUrl.value = ""
            })
        }
    }

    fun checkAndShowGuide() {
        val lastShowTime = SoulmatePrefs["soulmateGuideShowTime", 0L]
        //  判断上次显示时间，如果是同一天展示，不再显示
        if (DateUtils.isSameDayMillis(lastShowTime, System.currentTimeMillis())) {
            return
        }

        repository.loadSoulmate()
    }
}
