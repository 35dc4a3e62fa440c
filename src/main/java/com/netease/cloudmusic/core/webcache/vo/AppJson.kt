package com.netease.cloudmusic.core.webcache.vo

import java.io.Serializable

/**
 * app.json
 */
data class AppJson(
    val urls: List<UrlBean>?
) :
    Serializable
