package com.netease.cloudmusic.nim

import com.netease.cloudmusic.INoProguard

/**
 * Service that appends lines of IM diagnostics to the app's log store. NimLogger looks it up
 * through ServiceLocator and skips it while it is not registered.
 */
interface INBLog : INoProguard {
    fun log(text: String)
}
