/*
 * Startup task that initialises the language module in every executor type after task id 5. It
 * also falls back to the configured default language when none has been chosen. Language changes
 * reach the network layer through the updateCookie callback, which rewrites the "language" cookie.
 */
package com.netease.cheers.app.init

import autolog.AutoLogConfig
import com.netease.appservice.network.cookie.CustomCookieStore
import com.netease.cloudmusic.live.ilanguage.Language
import com.netease.cloudmusic.live.language.LanguageImpl
import com.netease.cloudmusic.live.language.LanguageInitializer
import com.netease.cloudmusic.network.cookie.store.ICookieStore
import app.language.LanguageCookieConfig
import app.login4.LoginManager
import app.startup.PreferencesConfig
import app.ServiceFacade
import app.ServiceLocator
import app.init.BaseTask
import app.init.ExecutorType
import app.init.StartupManager

class LanguageInit : BaseTask() {

    override fun getProcessType(): ExecutorType {
        return ExecutorType.ALL
    }

    override fun getDependencies(): List<Int> {
        return listOf(5)
    }

    override fun init() {
        val config = AutoLogConfig()
        // The callback acts only when an ICookieStore is registered. Even then it writes to the
        // CustomCookieStore singleton rather than the looked-up store.
        LanguageCookieConfig(config, PreferencesConfig(), updateCookie = { cookieString: String ->
            ServiceFacade.getService(ICookieStore::class.java)?.let {
                val customCustomStore = CustomCookieStore.getInstance()
                val cookie = customCustomStore.buildCookie("language", cookieString)
                // The cookie is removed before it is saved, so any earlier "language" cookie is
                // replaced rather than duplicated.
                customCustomStore.removeCookie(cookie)
                customCustomStore.saveCookie(cookie)
            }
        }).apply {
            LanguageInitializer.init(
                StartupManager.getApplication(), this
            )
            // 未选择语言时使用默认语言
            val language = ServiceLocator.getService(Language::class.java) as? LanguageImpl
            // Example: if selectedLanguage is "" and config.default is "en", the language becomes
            // "en", and so does the logged-in profile's language when a profile exists. If
            // config.default is also empty, nothing changes.
            if (null != language && language.selectedLanguage.isEmpty()) {
                if (config.default.isNotEmpty()) {
                    language.language = config.default
                    val profile = LoginManager.getProfile()
                    profile?.language = config.default
                }
            }
        }

    }

    override fun getName(): String {
        return "LanguageInit"
    }
}
