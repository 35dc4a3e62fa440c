/*
 * A contract for app language handling: the current language code, its loader and string table, an
 * observer of LanguageChange events, and init steps that can wrap a Context.
 */
package com.netease.cloudmusic.live.ilanguage

import android.content.Context
import app.language.LanguageLoader
import app.language.LanguageTable
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.eventcenter.IEventObserver

interface Language : INoProguard {

    var language: String

    val loader: LanguageLoader

    val map: LanguageTable

    val observer: IEventObserver<LanguageChange>

    fun init(application: Context)

    fun initLater(context: Context, force: Boolean)

    fun attachContext(context: Context, force: Boolean = true): Context
}
