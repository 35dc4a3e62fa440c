package com.netease.cheers.message.impl.detail.pendant.message

import com.netease.live.im.message.NtfMessage

/**
 * Notification (type 3800) that the user's avatar pendant changed. Nothing reads its content, so
 * it declares no fields.
 */
class PendantChangeMessage : NtfMessage(3800)
