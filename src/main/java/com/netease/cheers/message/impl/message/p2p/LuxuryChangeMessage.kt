package com.netease.cheers.message.impl.message.p2p

import com.netease.live.im.message.NtfMessage

/**
 * Notification (type 4310) that the user's luxury level changed. Nothing reads its content yet, so
 * it declares no fields.
 */
class LuxuryChangeMessage : NtfMessage(4310)
