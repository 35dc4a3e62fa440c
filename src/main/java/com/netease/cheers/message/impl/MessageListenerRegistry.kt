/*
 * Vibrates the device when a valid, shown single message arrives from remote in a P2P session and
 * the user's new-message vibration setting is on. register adds a global callback and the
 * impression listener to the session service. A global callback with request id 7 removes that
 * listener again, which ends the vibrations. The callback reads impressor only when onReceive
 * runs, so it can refer to the property declared after it.
 */
package com.netease.cheers.message.impl

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.user.i.profile.IUserBizService
import com.netease.cloudmusic.im.AbsMessage
import com.netease.cloudmusic.im.GlobalCallback
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.session.MessageSource
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.play.nim.aidl.NimTransObj
import vibrate.vibrate
import message.impression.ImpressionListener
import app.AppContext
import app.ServiceLocator

object MessageListenerRegistry {
    private val globalCallback = object : GlobalCallback {
        override fun onReceive(obj: NimTransObj?) {
            // requestId is read through a safe call, so a null obj matches no branch and is
            // ignored.
            when (obj?.requestId) {
                // Request 7 stops the vibration on new P2P messages
                7 -> {
                    ServiceLocator.getService(ISessionService::class.java).removeImpressor(SessionTypeEnum.P2P, "", impressor)
                }
            }
        }
    }

    private val impressor = object : ImpressionListener {
        override fun onMessage(type: SessionTypeEnum, id: String, message: AbsMessage, from: MessageSource) {
            if (message !is SingleMessage) {
                return
            }

            // The conditions short-circuit, so the vibration setting is looked up only for valid,
            // shown messages from remote.
            if (message.isValid() && message.isShow() && from.isFromRemote && ServiceLocator.getService(IUserBizService::class.java).newMessageVibration()) {
                AppContext.getInstance().vibrate()
            }
        }
    }

    /**
     * Both registrations use the P2P type with an empty id, the same pair that onReceive passes
     * when removing the listener.
     */
    fun register() {
        val sessionService = ServiceLocator.getService(ISessionService::class.java)
        sessionService.addGlobalCallback(globalCallback)
        sessionService.addImpressor(SessionTypeEnum.P2P, "", impressor)
    }
}
