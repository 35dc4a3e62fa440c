/*
 * Declares the update service contract: it builds an UpdateConfig from an UpdatePattern and checks
 * for a new version with an optional listener and config.
 */
package com.netease.cloudmusic.appupdate

import android.content.Context
import com.netease.cloudmusic.INoProguard
import app.update.UpdateListener
import app.update.UpdatePattern
import app.update.UpdateConfig

interface IAppUpdateService : INoProguard {
    fun updateConfig(updatePattern: UpdatePattern): UpdateConfig
    fun checkNewVersion(context: Context, listener: UpdateListener?, config: UpdateConfig?)
}
