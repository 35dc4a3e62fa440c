/*
 * Creates the LanguageImpl, registers it as the Language service, then calls init so that its
 * default locale is captured from the application resources.
 */
package com.netease.cloudmusic.live.language

import android.content.Context
import app.ServiceFacade
import app.language.LanguageCookieConfig
import com.netease.cloudmusic.live.ilanguage.Language

class LanguageInitializer {
    companion object {
        fun init(application: Context, config: LanguageCookieConfig) {
            val l = LanguageImpl(config)
            ServiceFacade.registerInstance(Language::class.java, l)
            l.init(application)
        }
    }
}
