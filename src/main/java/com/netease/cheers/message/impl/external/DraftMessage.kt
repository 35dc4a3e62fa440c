/*
 * Wraps an IM message as an external message of the Draft type.
 */
package com.netease.cheers.message.impl.external

import app.cheers.messagetype.MessageType
import com.netease.nimlib.sdk.msg.model.IMMessage

class DraftMessage(raw: IMMessage) : ExternalMessage(raw, MessageType.Draft)
