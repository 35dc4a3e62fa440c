package com.netease.cloudmusic.appupdate

import android.content.Context
import com.netease.cloudmusic.INoProguard
import update.AppUtils
import update.JsiModulesHolder
import app.update.UpdateConfig

interface IAppUpdateService : INoProguard {
    fun updateConfig(updatePattern: JsiModulesHolder): UpdateConfig
    /**
     * Same signature as IUpdateInterface.checkNewVersion; listener and config may both be null.
     */
    fun checkNewVersion(context: Context, listener: AppUtils?, config: UpdateConfig?)
}
