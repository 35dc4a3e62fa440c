// Stand-in for Xiaomi's GetApps install-referrer client (not served), which the AppsFlyer SDK
// calls: the GetApps store is a host app that is not installed here, so a connection finishes at
// once with FEATURE_NOT_SUPPORTED and there is no referrer to read.
package com.miui.referrer.api

import android.content.Context

class GetAppsReferrerClient private constructor() {

    private var ready = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        ready = false
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED)
    }

    fun isReady(): Boolean = ready

    fun endConnection() {
        ready = false
    }

    fun getInstallReferrer(): GetAppsReferrerDetails =
        throw IllegalStateException("GetApps referrer service is not connected")

    class Builder internal constructor() {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient()
    }

    companion object {
        const val FEATURE_NOT_SUPPORTED = 2

        fun newBuilder(context: Context): Builder = Builder()
    }
}
