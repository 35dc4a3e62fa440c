/*
 * Keeps the user's chosen language in storage, applies it as the Android locale, and syncs changes
 * across processes through an event channel. Setting language stores a tag, broadcasts a
 * LanguageChange tagged with this process type, updates a cookie and reapplies the locale to the
 * app. Other processes get that event in the init observer and set language with receiving raised,
 * so they do not broadcast it again. init(application) must run before language, initLater or
 * attachContext, because defaultLocale is lateinit.
 */
package com.netease.cloudmusic.live.language

import android.content.Context
import android.util.Log
import app.AppContext
import app.ServiceLocator
import app.language.LanguageCookieConfig
import app.language.LanguageLoader
import app.language.LanguageObserverHolder
import app.language.LanguageTable
import com.netease.cloudmusic.eventcenter.IEventCenter
import com.netease.cloudmusic.eventcenter.IEventObserver
import com.netease.cloudmusic.live.ilanguage.Language
import com.netease.cloudmusic.live.ilanguage.LanguageChange
import java.util.Locale

class LanguageImpl(private val config: LanguageCookieConfig) : Language {
    /**
     * Assigned only by init(application); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultLocale: Locale
    override val map: LanguageTable = config.map
    override val loader: LanguageLoader = LanguageLoaderImpl(config)
    /**
     * Resolved on first use, which already happens during construction through observer and the
     * init block.
     */
    private val langEvent: LanguageObserverHolder by lazy {
        ServiceLocator.getService(IEventCenter::class.java).of(LanguageObserverHolder::class.java)
    }
    override val observer: IEventObserver<LanguageChange> = langEvent.update()

    init {
        langEvent.update().observeNoStickyForever { event: LanguageChange? ->
            if (event != null && event.changed) {
                // Events from this same process are ignored, since its setter already applied the
                // change.
                if (event.process != AppContext.getInstance().processType) {
                    // Raised only around the assignment, so the setter below skips the broadcast.
                    receiving = true;
                    language = event.language
                    receiving = false
                }
            }
        }
    }

    private val languageMap = config.map
    override fun init(application: Context) {
        defaultLocale = application.resources.getLocale()
    }

    /**
     * Stored under the key "language"; an empty string means no choice has been made, so the
     * device default is used.
     */
    var selectedLanguage: String by config.storage.createStorageDelegate("language", "")

    // Set while applying a change from another process, so that it is not broadcast again
    private var receiving = false

    private fun getLanguageInternal(): Locale {
        val selected = selectedLanguage
        return if (selected.isEmpty()) {
            defaultLocale
        } else {
            Locale.forLanguageTag(selected) ?: defaultLocale
        }
    }

    /**
     * The getter never reads the backing field. It returns the stored tag, or else the default
     * locale as language-country, e.g. "en-US".
     */
    override var language: String = ""
        get() = selectedLanguage.ifEmpty {
            defaultLocale.toLanguageCountryTag()
        }
        set(value) {
            Log.d("Language", "setLanguage, default = ${defaultLocale.toLanguageCountryTag()}, selected = $selectedLanguage, current = $field, target = $value")

            // An empty value clears only the backing field; the stored selection, cookie and
            // locale stay as they are.
            if (value.isEmpty()) {
                field = ""
                return
            }

            field = value

            // A value for which findAndroid returns empty is replaced by the table's languageTag
            // before it is stored.
            val tag = if (languageMap.findAndroid(value).isEmpty()) {
                languageMap.languageTag
            } else {
                value
            }

            val prev = selectedLanguage
            selectedLanguage = tag

            // Broadcasts only on a real change, and not while applying a received event, so two
            // processes do not echo the change back and forth.
            if (prev != tag && !receiving) {
                langEvent.update().broadcast(LanguageChange(tag, AppContext.getInstance().processType, true))
            }

            // The cookie is refreshed even when the tag did not change.
            config.updateCookie(languageMap.toLanguageValue(tag))

            val locale = getLanguageInternal()

            AppContext.getInstance().createLocalizedContext(locale)
            AppContext.getInstance().applyLocaleToResources(locale)
        }

    override fun initLater(context: Context, force: Boolean) {
        val aLang = defaultLocale.toLanguageCountryTag()
        // Runs only when the device locale is unsupported and nothing is stored yet. It stores the
        // translation, or the table's tag if the translation is empty. A supported device locale
        // leaves the selection empty, so the block below does nothing.
        if (languageMap.findAndroid(aLang).isEmpty() && selectedLanguage.isEmpty()) {
            val translated = languageMap.translate(aLang)
            selectedLanguage = if (translated.isEmpty()) languageMap.languageTag else translated
        }

        Log.d("Language", "default = ${defaultLocale.toLanguageCountryTag()}, selected = $selectedLanguage")

        if (selectedLanguage.isNotEmpty()) {
            val locale = getLanguageInternal()
            // Compares language and country only, so the locale is reapplied only on a real
            // difference unless force is set.
            if (force || !locale.isSameLanguage(context.resources.getLocale())) {
                context.createLocalizedContext(locale)
                context.applyLocaleToResources(locale)
            }
        }
    }

    /**
     * Returns a new localized context, or the given context unchanged when nothing is selected or
     * its locale already matches.
     */
    override fun attachContext(context: Context, force: Boolean): Context {
        if (selectedLanguage.isNotEmpty()) {
            val locale = getLanguageInternal()

            if (force || !locale.isSameLanguage(context.resources.getLocale())) {
                return context.createLocalizedContext(locale)
            }
        }
        return context
    }
}
