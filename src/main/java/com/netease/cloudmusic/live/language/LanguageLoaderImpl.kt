/*
 * Implements LanguageLoader over the config's storage, holding one string property stored under
 * the key LAST_LANGUAGE_DATA.
 */
package com.netease.cloudmusic.live.language

import app.language.LanguageCookieConfig
import app.language.LanguageLoader

class LanguageLoaderImpl(private val config: LanguageCookieConfig) : LanguageLoader {
    private var lastLanguageData by config.storage.createStorageDelegate("LAST_LANGUAGE_DATA", "")

    companion object {

    }
}
