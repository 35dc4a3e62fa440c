/*
 * Gives the current language and lets callers observe its changes.
 */
package com.netease.cloudmusic.live.webcache.meta

interface LanguageProvider {
    fun observeLanguage(changeCallback: (language: String) -> Unit)

    val language: String
}
