/*
 * Manages startup monitors keyed by session id: creates one for a module, looks it up, removes it,
 * or clones it into a new session.
 */
package com.netease.cloudmusic.core.reactnative

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.monitor.startup.IStartUpV2

interface RNStartupProvider : INoProguard {
    fun create(moduleName: String, sessionId: String): IStartUpV2?
    fun get(sessionId: String): IStartUpV2?
    fun remove(sessionId: String)

    @Throws(CloneNotSupportedException::class)
    fun clone(startup: IStartUpV2, newSession: String): IStartUpV2
}
