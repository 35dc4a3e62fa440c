/*
 * Keeps the signed-in user's id and profile in the shared ISession. When the session is empty it
 * falls back to SharedPreferences backups and a serialized file, and "0" means logged out.
 * getUserId and getProfile repair the session from those backups and push any numeric id to the
 * APM config. saveProfile writes the session and both preference backups together. login2 and
 * logout drive the push service, cookies, other services and a multi-process broadcast around
 * these stores, and the profile preference is read and written under a lock on the session object.
 */
package app.login4

import android.content.Intent
import app.account.OnlineLoginCallback
import app.apm.NetworkApmConfig
import app.network.callback.MoshiFactory.getMoshi
import app.util4.SharedPreferenceProvider
import app2.NetworkFacade
import com.netease.appcommon.push.ICheersPushService
import com.netease.appservice.network.retrofit.RetrofitFactory
import com.netease.appservice.router.KRouter
import com.netease.appservice.rpc.ILoginService
import com.netease.cheers.user.i.balance.IBalanceService
import com.netease.cheers.user.i.meta.Profile
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import event.LoginEventSource
import user.follow.FollowApi
import connectivity.NetworkState
import app.AppContext
import app.ServiceFacade
import app.ServiceLocator

/**
 * 用户个人信息也保存到 [ISession]
 */
object LoginManager {
    private val session: ISession = ServiceFacade.getService(ISession::class.java)

    /**
     * Resolves the id in order: the session, then the "sp_userid" backup, then getProfile. For
     * example, if the session holds "0" and the backup holds "123", it returns "123" and writes it
     * back to the session. When every source gives "0", it returns "0" and writes nothing.
     */
    fun getUserId(): String {
        var userId = session.strUserId
        if (userId == "0") {
            // 先从本地备份获取 userId, 获取不到再从 profile 获取
            userId = SharedPreferenceProvider.getPreferencesWithMode("sp_userid", true).getString("key_userid", "0")
            if (userId == "0") {
                getProfile()?.let {
                    userId = it.userId
                }
            }
            // userId 不为 "0" 时写回 session
            if (userId != "0") {
                session.putStrUserId(userId)
                syncUserIdToEvents(userId)
            }
        }
        return userId
    }

    /**
     * True only when an id other than "0" is found and either the MIDDLE_U cookie exists or the
     * network is reported available. With no cookie and no network, a stored user still counts as
     * logged out.
     */
    fun isLoggedIn(): Boolean {
        val userId = getUserId()
        var profile: Profile? = null
        if (userId == "0") {
            profile = getProfile()
        }

        return (hasMiddleCookie() || NetworkState.isAvailable()) &&
            (userId != "0" || profile != null && profile.userId != "0")
    }

    private fun hasMiddleCookie(): Boolean {
        return NetworkFacade.getInstance().cookieStore.cookieExists("MIDDLE_U")
    }

    /**
     * Returns an empty string when there is no profile or the profile has no IM account id.
     */
    fun getImAccId(): String {
        val profile = getProfile()
        return profile?.imAccId.orEmpty()
    }

    /**
     * Saves the userBase of ProfileCenter.get(uid) only if it has one. The broadcast tells other
     * processes that the user id changed.
     */
    fun login2(uid: String) {
        session.putStrUserId(uid)
        updateProfile(ProfileCenter.get(uid))
        ServiceFacade.getService(ICheersPushService::class.java)?.register()
        syncUserIdToEvents(uid)
        AppContext.getApplication().sendBroadcast(Intent("com.example.app.action.UPDATE_MULTI_PROCESS_USERID"))
    }

    /**
     * The logout event is posted with the old id before the profile's id is reset, so listeners
     * still see who left. Writing "0" through saveProfile also overwrites both preference backups,
     * so getUserId cannot restore the old id afterwards.
     */
    fun logout() {
        val profile = getProfile()
        val userId = profile?.userId
        ServiceLocator.getService(IEventCenter::class.java).of(LoginEventSource::class.java)
            .logout()
            .post(userId)
        ServiceFacade.getService(ICheersPushService::class.java)?.quit()
        profile?.let {
            it.userId = "0"
            // saveProfile 重设置 userId 其他属性的值不变
            saveProfile(it)
        }
        // 休眠 cookie
        ServiceFacade.getService(INetworkService::class.java)?.also {
            it.expireCookie("MUSIC_U")
            it.expireCookie("MUSIC_A")
            it.expireCookie("MIDDLE_U")
            it.expireCookie("URS_APPID")
        }
        AppContext.getApplication().sendBroadcast(Intent("com.example.app.action.UPDATE_MULTI_PROCESS_USERID"))
        // 清除并重置本地 Cookie
        NetworkFacade.getInstance().cookieStore.clearAndInitCookie()
        ServiceLocator.getService(IBalanceService::class.java).logout()
        ServiceLocator.getService(ILoginService::class.java).coreLogout()
        KRouter.getService(OnlineLoginCallback::class.java).login()
        // Runs last, after the other services have finished their logout.
        clearSession()
    }

    fun clearSession() {
        session.clear()
    }

    fun putSessionValue(key: String, value: Any) {
        session.put(key, value)
    }

    /**
     * The session copy wins, and it also fills a "0" session id and refreshes "gender". Otherwise
     * the JSON in "sp_profile" is parsed, with the serialized file as a fallback, and whatever is
     * found is cached in the session so later calls take the first path. Returns null when all
     * three are empty.
     */
    fun getProfile(): Profile? {
        var profile = (session["Session.Meme.Profile"] as? Profile?)?.also {
            if (session.strUserId == "0") {
                session.putStrUserId(it.userId)
                syncUserIdToEvents(it.userId)
            }
            session.put("gender", it.gender)
        }

        if (profile == null) {
            synchronized(session) {
                val content = SharedPreferenceProvider.getNamedPreferences("sp_profile")
                    .getString("key_profile", null)
                profile = if (content == null) null else getMoshi()
                    .adapter(Profile::class.java).fromJson(content)
                if (profile == null) {
                    profile = NeteaseMusicUtils.readObjectFromFile(AppContext.getApplication(), "Session.Meme.Profile") as Profile?
                }
            }
            profile?.let {
                putSessionValue("Session.Meme.Profile", it)
                // A profile whose userId is "0", as logout leaves it, still sets the session id to
                // "0"; only an empty id is skipped.
                if (it.userId.isNotEmpty()) {
                    session.putStrUserId(it.userId)
                    syncUserIdToEvents(it.userId)
                }
                session.put("gender", it.gender)
            }
        }
        return profile
    }

    /**
     * The session is updated before the preference files are written.
     */
    fun saveProfile(profile: Profile) {
        session.put("Session.Meme.Profile", profile)
        session.putStrUserId(profile.userId)
        session.put("gender", profile.gender)
        syncUserIdToEvents(profile.userId)
        // commit() writes synchronously; getUserId reads this userId backup when the session
        // holds "0".
        synchronized(session) {
            SharedPreferenceProvider.getNamedPreferences("sp_profile")
                .edit()
                .putString("key_profile", getMoshi().adapter(Profile::class.java).toJson(profile))
                .commit()
            SharedPreferenceProvider.getPreferencesWithMode("sp_userid", true)
                .edit()
                .putString("key_userid", profile.userId)
                .commit()
        }
    }

    /**
     * Fetches the signed-in user's profile from the server and stores it with updateProfile.
     * Returns the stored profile, or null when logged out or when the request fails.
     */
    suspend fun profile(): Profile? {
        if (!isLoggedIn()) {
            return null
        }
        // Any exception thrown while building or running the request becomes null.
        val result = runCatching {
            RetrofitFactory.getRetrofit().create(FollowApi::class.java)
                .userCenter(mapOf("visitorId" to getUserId()))
        }.getOrNull() ?: return null
        if (!result.isSuccess) {
            return null
        }
        // A successful response without data leaves the stored profile unchanged, and the cached
        // profile is still returned.
        result.data?.let { updateProfile(it) }
        return getProfile()
    }

    /**
     * Does nothing when the center has no userBase.
     */
    fun updateProfile(center: ProfileCenter) {
        center.userBase?.let {
            saveProfile(it)
        }
    }

    /**
     * Ids that are null or not a valid Long, such as "abc", are skipped; "123" sets the APM user
     * id to 123.
     */
    private fun syncUserIdToEvents(userId: String?) {
        runCatching { userId?.toLong() }.getOrNull()?.let {
            NetworkApmConfig.getInstance().setUserId(it)
        }
    }
}
