package com.netease.cheers.profile.profileindex.vm

import android.content.Intent

/**
 * Receives each intent that MineAppSettingViewModel_BroadcastReceiver picks up.
 */
fun interface AppSettingEventHandler {
    fun onBroadcast(intent: Intent?)
}
