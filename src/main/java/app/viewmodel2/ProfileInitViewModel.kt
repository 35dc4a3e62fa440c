/*
 * Submits a new user's initial profile and exposes the outcome as LiveData. initProfileLive passes
 * initProfile to switchSource; initProfile checks the nickname, then posts the form fields, and
 * turns every outcome, including exceptions, into a PageResult2 carrying the input profile.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData
import app.listing.MediatorRequester
import app.listing.liveResource
import app.paging.PageResult2
import com.netease.appservice.language.Language
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.cheers.user.meta.InitProfileMeta
import com.netease.cheers.user.meta.ProfileInitResponse
import com.netease.cloudmusic.live.language.toLanguageValue
import kotlinx.coroutines.CoroutineScope

class ProfileInitViewModel(private val scope: CoroutineScope):MediatorRequester<PageResult2<InitProfileMeta,ProfileInitResponse>>(scope){

    // Falls back to the plain Retrofit instance if the quick factory cannot create the service
    private val api by lazy {
        val retrofit = RetrofitFactory.getRetrofit()
        runCatching { RetrofitFactory.getQuickRetrofit().create(retrofit, ProfileApi::class.java) }
            .getOrElse { retrofit.create(ProfileApi::class.java) }
    }
    private suspend fun initProfile(p:InitProfileMeta):PageResult2<InitProfileMeta,ProfileInitResponse>{
        return  try {
            // A null nickname is checked as an empty string.
            val nicknameCheckResult = request { api.checkNickname(p.nickname?:"") }.await()
            // The early return leaves the try block, so the init request is never sent unless the
            // nickname check succeeds.
            if (!nicknameCheckResult.isSuccess) {
                return PageResult2.error(p, null,
                    error = nicknameCheckResult.exception,
                    code = nicknameCheckResult.code,
                    message = nicknameCheckResult.message)
            }

            val apiResult = request {
                // Nullable fields go through toString, so a null value is sent as the text "null"
                // rather than omitted.
                val map = mutableMapOf<String, String>(
                    "nickname" to p.nickname.toString(),
                    "gender" to p.gender.toString(),
                    "avatarImgNosKey" to p.avatarImgNosKey.toString(),
                    "birthday" to p.birthday.toString(),
                    "pullNewInviteCode" to p.pullNewInviteCode.toString(),
                    "language" to Language.map.toLanguageValue(p.language)
                )
                // signature is the only optional field: it is added only when non-null, so the
                // server sees no key otherwise.
                p.signature?.also { map.put("signature",it) }
                return@request api.postInitProfile(map)
            }.await()

            if (apiResult.isSuccess) {
                PageResult2.success< InitProfileMeta, ProfileInitResponse>(p,apiResult.data)
            } else {
                // A null message becomes an empty string here, whereas the nickname-failure path
                // passes it through unchanged.
                PageResult2.error(p, null, error = apiResult.exception, code = apiResult.code, message = apiResult.message ?: "")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            PageResult2.error(p, null, error = e)
        }
    }

    fun initProfileLive(profile:InitProfileMeta):LiveData<PageResult2<InitProfileMeta,ProfileInitResponse>>{
        return switchSource {
            liveResource(profile) { initProfile(profile) }
        }
    }
}
