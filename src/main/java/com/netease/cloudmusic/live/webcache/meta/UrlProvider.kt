package com.netease.cloudmusic.live.webcache.meta

/**
 * Turns the addresses in web app configs (packages, diffs, icons, config files) into the ones to
 * download from.
 */
interface UrlProvider {
    fun resolve(url: String): String
}
