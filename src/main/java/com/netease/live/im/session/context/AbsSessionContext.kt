/*
 * Lazily builds one NimSessionApi from the subclass's nimService on first request, then returns
 * that cached instance on later calls.
 */
package com.netease.live.im.session.context

import app.nim.session.NimSessionApi

abstract class AbsSessionContext : ISessionContext {

    private var coreNimBridge: NimSessionApi? = null

    override fun provideNimBridge(): NimSessionApi {
        return coreNimBridge ?: NimSessionApi(nimService).also {
            coreNimBridge = it
        }
    }
}
