/*
 * Android extension helpers for reading, comparing and applying locales, and for converting
 * LanguageTable entries. Tags are built as language-country, e.g. Locale("en", "US") gives
 * "en-US", and locales are compared on those same two parts. createLocalizedContext and
 * applyLocaleToResources set the JVM default locale and update the resource configuration in
 * place. Both then recurse into the base of any ContextWrapper, so every wrapped layer picks up
 * the new locale. API level N and above also use the configuration-context and locale-list calls.
 */
package com.netease.cloudmusic.live.language

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import app.language.LanguageTable
import java.util.Locale

/**
 * A locale without a country gives e.g. "en-".
 */
fun Locale.toLanguageCountryTag(): String {
    return "$language-$country"
}

fun Resources.getLocale(): Locale {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        val locales = configuration.locales
        // An empty locale list falls back to the JVM default.
        if (locales.isEmpty) Locale.getDefault() else locales[0]
    } else {
        configuration.locale
    }
}

fun Locale.isSameLanguage(other: Locale): Boolean {
    return language == other.language && country == other.country
}

fun Context.createLocalizedContext(target: Locale): Context {
    Locale.setDefault(target)
    val resources = resources
    val config = resources.configuration
    var context = this
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        config.locale = target
        resources.updateConfiguration(config, resources.displayMetrics)
        config.setLocale(target)
        // From API level N a new configuration context is returned; below that, the receiver
        // itself is returned after its resources are updated in place.
        context = context.createConfigurationContext(config)
    } else {
        config.locale = target
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    if (this is ContextWrapper) {
        // The result is discarded; the call is made for its effect on the base context's
        // resources.
        baseContext.createLocalizedContext(target)
    }

    return context
}

fun Context.applyLocaleToResources(target: Locale) {
    val resources = applicationContext.resources
    val dm = resources.displayMetrics
    val config = resources.configuration
    config.locale = target
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        JsiModulesHolder.init()
        val localeList = LocaleList(target)
        LocaleList.setDefault(localeList)
        config.setLocales(localeList)
        applicationContext.createConfigurationContext(config)
        Locale.setDefault(target)
    }
    resources.updateConfiguration(config, dm)

    if (this is ContextWrapper) {
        baseContext.applyLocaleToResources(target)
    }
}

fun LanguageTable.toLanguageId(input: String): String {
    // toLanguageId and toLanguageValue convert in opposite directions, 2 to 1 and 1 to 2.
    return convert(input, fromType = 2, toType = 1)
}

fun LanguageTable.toLanguageValue(input: String): String {
    return convert(input, fromType = 1, toType = 2)
}

fun LanguageTable.toLanguageTitle(input: String): String {
    return convert(input, fromType = 1, toType = 3)
}
