/*
 * Declares the tracking interface used to log named events with data maps, report debug leaks,
 * start memory collection and add or remove low-memory listeners. Its companion holds the string
 * keys for common fields such as app, device, OS, network, user and page details.
 */
package com.netease.cloudmusic.core.iapm

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.iapm.memory.ILowMemoryCallbacks

interface IAPMTracker : INoProguard {

    /**
     * Sends one named event whose payload is the given key-value map.
     */
    fun log(name: String, data: Map<String, Any>)

    fun reportDebugLeak(leakObject: String, stackTrace: String, tags: String)

    fun startCollectMemory()

    fun registerLowMemoryListener(listener: ILowMemoryCallbacks)

    /**
     * Takes a listener given earlier to registerLowMemoryListener, so that it stops receiving
     * low-memory callbacks.
     */
    fun unRegisterLowMemoryListener(listener: ILowMemoryCallbacks)

    //公共
    companion object {
        // Some keys start with an underscore and others do not, so callers should use these
        // constants rather than retyping the strings.
        const val KEY_APP_ID = "appId"
        const val KEY_APP_VER = "appVersion"
        const val KEY_APP_BUILD_NO = "_appBuildNo"
        const val KEY_APP_VER_NAME = "_appVerName"
        const val KEY_APP_BUILD_VER = "buildver"
        const val KEY_APP_VER_CODE = "_appVerCode"
        const val KEY_APP_CHANNEL = "_appChannel"

        const val KEY_DEV_ID = "_devId"
        const val KEY_MOBILE_MODEL = "_model"
        const val KEY_MOBILE_BRAND = "_brand"
        const val KEY_SCREEN_RES = "_screenRes"

        const val KEY_OS_NAME = "_osName"
        const val KEY_OS_VERSION = "osVersion"
        const val KEY_OS_VER = "_osVer"

        const val KEY_NETWORK = "_network"
        const val KEY_LANG = "_lang"
        const val KEY_SEARCHTAGS = "searchTags"
        const val KEY_USER_ID = "_userId"
        const val KEY_ANONYMOUS = "_anonymous"
        const val KEY_PAGE = "page"
        const val KEY_PAGE_OID = "pageOid"
        const val KEY_PAGE_SPM = "pageSpm"
        const val KEY_PAGE_STATE = "pageState"
        const val KEY_RUNTIME = "runtime"
        const val KEY_ROOT = "rooted"
        const val KEY_CODE = "code"
        const val KEY_MESSAGE = "message"
        const val KEY_DEV_MODEL = "_devModel"

        const val KEY_LOG_VERSION = "log_version"
        const val KEY_FORGROUND = "foreground"
        const val KEY_COMMON_KEY_MSPM = "mspm"

    }

}
