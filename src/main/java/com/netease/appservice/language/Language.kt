/*
 * Exposes the app's language settings as one singleton. Each ILanguage member is forwarded to an
 * implementation that ServiceLocator provides when the object is first used. front and server
 * convert the current language through the shared language table on every read, so they follow any
 * value set through language.
 */
package com.netease.appservice.language

import android.content.Context
import com.netease.cloudmusic.eventcenter.IEventObserver
import com.netease.cloudmusic.live.ilanguage.LanguageChange
import com.netease.cloudmusic.live.language.toLanguageTitle
import com.netease.cloudmusic.live.language.toLanguageValue
import app.language.LanguageLoader
import app.language.LanguageTable
import app.ServiceLocator
import com.netease.cloudmusic.live.ilanguage.Language as ILanguage

object Language : ILanguage {

    private val delegate = ServiceLocator.getService(ILanguage::class.java)
    /**
     * This reads map through delegate, so it must stay declared after delegate. It is computed
     * once, so later changes to language never alter default.
     */
    private val defaultLanguage: String = map.languageTag

    val front: String
        get() = map.toLanguageTitle(language)

    val server: String
        get() = map.toLanguageValue(language)

    val default: String
        get() = defaultLanguage

    override val loader: LanguageLoader
        get() = delegate.loader

    override val observer: IEventObserver<LanguageChange>
        get() = delegate.observer

    override fun init(application: Context) {
        delegate.init(application)
    }

    override fun attachContext(context: Context, force: Boolean): Context {
        return delegate.attachContext(context, force)
    }

    override fun initLater(context: Context, force: Boolean) {
        delegate.initLater(context, force)
    }

    override var language: String
        get() = delegate.language
        set(value) {
            delegate.language = value
        }

    override val map: LanguageTable
        get() = delegate.map
}
