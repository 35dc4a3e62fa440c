package com.netease.cheers.message.impl.message.p2p

import com.netease.live.im.message.NtfMessage

/**
 * Notification (type 3014) that the user's level went up. Nothing reads its content yet, so it
 * declares no fields.
 */
class UserLevelUpMsg : NtfMessage(3014)
