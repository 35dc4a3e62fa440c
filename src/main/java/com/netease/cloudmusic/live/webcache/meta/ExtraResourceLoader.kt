package com.netease.cloudmusic.live.webcache.meta

/**
 * Loads what a web app needs besides its packages, once all of its packages downloaded.
 */
interface ExtraResourceLoader {
    fun load(webApp: WebApp)
}
