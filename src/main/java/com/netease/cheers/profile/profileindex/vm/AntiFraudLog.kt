package com.netease.cheers.profile.profileindex.vm

import android.content.Intent
import com.netease.cloudmusic.im.AbsMessage

/**
 * Receives what the mine page listens to: the profile broadcasts picked up by
 * MineProfileViewModel_BroadcastReceiver and the session notifications forwarded by
 * ProfileNtfObserver.
 */
interface AntiFraudLog {
    fun onProfileBroadcast(intent: Intent?)

    fun onNtfMessage(message: AbsMessage)
}
