/*
 * Configures the IM client at startup as an asynchronous task that runs for every process type.
 * init reads the cached IM account and login info and keeps the login info only when it belongs to
 * the user LoginManager reports. It then passes that login info, with the options from
 * createSdkOptions, to NIMClient.config. After config it calls NimInitializer.prepare and one of
 * two follow-up calls. The options fix the server addresses, several behaviour flags, the storage
 * path and the app key, and they install a UserInfoProviderImpl whose profile fields are read from
 * LoginManager.
 */
package com.netease.cheers.app.init

import android.graphics.Bitmap
import com.netease.appcommon.compile.IEnvironment
import com.netease.cloudmusic.nim.NimLoginCache
import com.netease.cloudmusic.nim.NimInitializer
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.ServerAddresses
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import app.login4.LoginManager
import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager
import app.storage.CacheManager

class NIMClientInit : BaseTask() {
    override fun isAsync(): Boolean {
        return true
    }
    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }
    override fun getName(): String {
        return "NIMClientInit"
    }

    override fun init() {
        val account = NimLoginCache.getAccount()
        var loginInfo: LoginInfo? = NimLoginCache.getLoginInfo()
        // Only auto-login when the saved account belongs to the current user
        if (account.isNullOrEmpty() || account != LoginManager.getUserId() || loginInfo == null) {
            loginInfo = null
        }
        // loginInfo reaches here as null whenever the cached account is empty, differs from the
        // current user id, or has no saved login info.
        NIMClient.config(StartupManager.getApplication(), loginInfo, createSdkOptions())
        // prepare runs before either branch, so the initializer is set up whether or not login
        // info survived the check above.
        NimInitializer.prepare()
        if (loginInfo != null) {
            NimInitializer.onLoginInfoReady(2)
        } else {
            NimInitializer.onLoginInfoMissing(2)
        }
    }

    /**
     * Builds a new SDKOptions on each call. The server addresses are fixed strings, so every build
     * targets the same endpoints, while the app key comes from the IEnvironment service.
     */
    private fun createSdkOptions(): SDKOptions {
        val options = SDKOptions()
        options.notifyStickTopSession = true
        val imReleaseConfiguration = ServerAddresses()
        imReleaseConfiguration.defaultLink = "link-sg.netease.im:7000"
        imReleaseConfiguration.lbs = "https://lbs.netease.im/lbs/conf.jsp"
        imReleaseConfiguration.jalneZoLbs = "https://wannos.127.net/lbs"
        imReleaseConfiguration.jalneZoDefaultLink = "https://nosup-hz1.127.net"
        imReleaseConfiguration.nosDownloadUrlFormat = "{bucket}-nosdn.netease.im/{object}"
        imReleaseConfiguration.jalneZo = "nosup-hz1.127.net"
        options.serverConfig = imReleaseConfiguration
        // 禁用唤醒
        options.disableAwake = true
        // 设置数据库备份
        options.enableDatabaseBackup = true
        // 异步初始化
        options.asyncInitSDK = true
        // 发送消息已读
        options.sessionReadAck = true
        // 最近联系人消息，记录最新消息内容
        options.notifyRecentContactWithLastMessage = true
        // 撤回的消息计入未读数
        options.shouldConsiderRevokedMessageUnreadCount = true

        options.userInfoProvider = UserInfoProviderImpl()
        // SDK data is stored under the "nim" cache directory resolved by CacheManager.
        options.sdkStorageRootPath = CacheManager.getDirPath("nim")
        options.appKey = ServiceLocator.getService(IEnvironment::class.java).getNimKey()
        return options
    }

    /**
     * Supplies placeholder notifier data: an empty display name and a 1x1 ALPHA_8 bitmap as the
     * avatar.
     */
    class UserInfoProviderImpl internal constructor() : UserInfoProvider {
        override fun getDisplayNameForMessageNotifier(
            account: String?,
            sessionId: String?,
            sessionType: SessionTypeEnum?,
        ): String {
            return ""
        }

        override fun getAvatarForMessageNotifier(
            sessionType: SessionTypeEnum?,
            sessionId: String?,
        ): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
        }

        /**
         * The requested account is ignored, so every lookup returns a NimUserInfo that describes
         * the logged-in profile.
         */
        override fun getUserInfo(account: String): UserInfo {
            return NimUserInfo()
        }

        /**
         * Each getter reads LoginManager.getProfile() again, so the values follow the current
         * login rather than a snapshot.
         */
        class NimUserInfo internal constructor() : UserInfo {
            override fun getAccount(): String {
                val profile = LoginManager.getProfile()
                // With no profile, the string template yields the text "null", unlike getName and
                // getAvatar below, which fall back to "".
                return "${profile?.userId}"
            }

            override fun getName(): String {
                return LoginManager.getProfile()?.nickname ?: ""
            }

            override fun getAvatar(): String {
                return LoginManager.getProfile()?.avatarImgUrl ?: ""
            }
        }
    }
}
