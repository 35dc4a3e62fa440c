/*
 * External message of the MaleRewards type that carries an optional reward record.
 */
package com.netease.cheers.message.impl.external

import app.cheers.messagetype.MessageType
import com.netease.nimlib.sdk.msg.model.IMMessage

class MaleUserRewardsMessage(
    raw: IMMessage,
    val meta: MaleUserReward?,
) : ExternalMessage(raw, MessageType.MaleRewards)
