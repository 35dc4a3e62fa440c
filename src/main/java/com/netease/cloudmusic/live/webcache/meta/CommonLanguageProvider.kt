/*
 * Keeps a current language that can be changed; setLanguage stores the new value first and then
 * calls every registered callback in registration order. The same callback instance is stored only
 * once.
 */
package com.netease.cloudmusic.live.webcache.meta

open class CommonLanguageProvider(language: String) : LanguageProvider {
    private val callbacks = mutableSetOf<(String) -> Unit>()
    private var currentLanguage: String = language

    override val language: String
        get() = currentLanguage

    override fun observeLanguage(changeCallback: (String) -> Unit) {
        callbacks.add(changeCallback)
    }

    fun setLanguage(language: String) {
        this.currentLanguage = language
        callbacks.forEach { it(language) }
    }
}
