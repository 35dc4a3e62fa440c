/*
 * Declares how URL strings are requested by key: every method takes a key and returns a String.
 * Query values come either as vararg strings or as a map, optionally with a nullable EnvFormatter,
 * and the ByAppKey variants put an app key in front of the key.
 */
package com.netease.cloudmusic.core.ilink

import app.request.EnvFormatter
import app.request.RequestParams
import com.netease.cloudmusic.INoProguard

interface ILinkConfig : INoProguard {
    fun urlStringForConfig(key: String, config: RequestParams): String

    fun urlStringForKey(key: String, vararg query: String): String

    fun urlStringForKey(key: String, envCustom: EnvFormatter?, vararg query: String): String

    fun urlStringForKey(key: String, query: Map<String, String>): String

    fun urlStringForKey(key: String, envCustom: EnvFormatter?, query: Map<String, String>): String

    fun urlStringForKeyByAppKey(appKey: String, key: String, vararg query: String): String

    fun urlStringForKeyByAppKey(appKey: String, key: String, envCustom: EnvFormatter?, vararg query: String): String

    fun urlStringForKeyByAppKey(appKey: String, key: String, query: Map<String, String>): String

    fun urlStringForKeyByAppKey(appKey: String, key: String, envCustom: EnvFormatter?, query: Map<String, String>): String

}
