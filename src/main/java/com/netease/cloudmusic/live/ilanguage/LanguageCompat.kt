package com.netease.cloudmusic.live.ilanguage

/**
 * An Android locale tag and the server's language code for it, read and written by
 * LanguageCompatJsonAdapter. A field missing from the JSON stays empty.
 */
class LanguageCompat {
    var android: String = ""
    var lang: String = ""
}
