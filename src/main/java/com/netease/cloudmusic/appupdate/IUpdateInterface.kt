package com.netease.cloudmusic.appupdate

import android.content.Context
import com.netease.cloudmusic.INoProguard
import app.update.UpdateListener
import app.update.UpdateConfig

/**
 * 检查更新
 */
interface IUpdateInterface : INoProguard {

    /**
     * 检查新版本
     *
     * @param context  上下文环境
     * @param listener 检查结束后的回调
     * @param config   配置项
     */
    fun checkNewVersion(context: Context, listener: UpdateListener?, config: UpdateConfig?)
}
