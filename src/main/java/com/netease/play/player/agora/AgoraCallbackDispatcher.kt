/*
 * Acts as a single mic event listener that fans each overridden callback out to its own list of
 * MicEventListenerImpl objects. Listeners join through registerCallback and leave through
 * unregisterCallback. Every override calls the same method with the same arguments on each
 * listener, in the order they were registered. Nothing is filtered, transformed or caught, so an
 * exception thrown by one listener stops delivery to the listeners after it.
 */
package com.netease.play.player.agora

import com.netease.cloudmusic.imicconnect.InviteMicIMModel
import com.netease.cloudmusic.imicconnect.ManageInviteModel
import com.netease.cloudmusic.imicconnect.MicChangeIMModel
import com.netease.cloudmusic.imicconnect.MicManagementIMModel
import com.netease.cloudmusic.imicconnect.RejectInviteIMModel
import com.netease.cloudmusic.imicconnect.RejectMicIMModel
import com.netease.cloudmusic.imicconnect.RequestMicIMModel
import com.netease.cloudmusic.imicconnect.RequestModel
import com.netease.cloudmusic.imicconnect.TokenModel
import com.netease.cloudmusic.network.retrofit.ApiResult
import io.agora.rtc.IRtcEngineEventHandler
import mic.rtc.ChannelType
import mic.rtc.Engine
import mic.rtc.MicEventListenerImpl
import mic.rtc.MicStatus

/**
 * Forwards every callback to all registered listeners.
 */
open class AgoraCallbackDispatcher : MicEventListenerImpl() {
    /**
     * Holds each listener at most once, in registration order. Each forEach below walks this live
     * list, so a listener must not register or unregister from inside a callback, because
     * ArrayList's iterator throws ConcurrentModificationException on such a change.
     */
    private val callbacks: ArrayList<MicEventListenerImpl> = ArrayList()

    /**
     * Adding a listener that is already present does nothing, so no listener receives the same
     * callback twice.
     */
    fun registerCallback(callback: MicEventListenerImpl) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    /**
     * Removing an unknown listener is a no-op; removal matches by equals, the same test that
     * contains uses.
     */
    fun unregisterCallback(callback: MicEventListenerImpl) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    /**
     * Result callbacks pass the nullable ApiResult through unchanged; a null result reaches every
     * listener as null.
     */
    override fun onTokenResult(id: Long, result: ApiResult<TokenModel>?) {
        callbacks.forEach { cb ->
            cb.onTokenResult(id, result)
        }
    }

    override fun onRequestMic(requestMicIMModel: RequestMicIMModel) {
        callbacks.forEach { cb ->
            cb.onRequestMic(requestMicIMModel)
        }
    }

    override fun onRejectMic(rejectMicIMModel: RejectMicIMModel) {
        callbacks.forEach { cb ->
            cb.onRejectMic(rejectMicIMModel)
        }
    }

    override fun onMicActionResult(id: Long, result: ApiResult<Any?>?) {
        callbacks.forEach { cb ->
            cb.onMicActionResult(id, result)
        }
    }

    /**
     * The engine may be null and is forwarded as given; each listener decides how to treat success
     * and rejoin.
     */
    override fun onConnectionStateChanged(success: Boolean, rejoin: Boolean, engine: Engine?) {
        callbacks.forEach { cb ->
            cb.onConnectionStateChanged(success, rejoin, engine)
        }
    }

    override fun onInviteMic(inviteIMModel: InviteMicIMModel) {
        callbacks.forEach { cb ->
            cb.onInviteMic(inviteIMModel)
        }
    }

    override fun onRtcStats(rtcStats: IRtcEngineEventHandler.RtcStats?) {
        callbacks.forEach { cb ->
            cb.onRtcStats(rtcStats)
        }
    }

    override fun onMicManagement(micManagementIMModel: MicManagementIMModel) {
        callbacks.forEach { cb ->
            cb.onMicManagement(micManagementIMModel)
        }
    }

    override fun onRejectInvite(rejectInviteIMModel: RejectInviteIMModel) {
        callbacks.forEach { cb ->
            cb.onRejectInvite(rejectInviteIMModel)
        }
    }

    override fun onInviteActionResult(id: Long, result: ApiResult<Any>?) {
        callbacks.forEach { cb ->
            cb.onInviteActionResult(id, result)
        }
    }

    /**
     * Both channel values are forwarded untouched, even when the old and new channel are the same.
     */
    override fun onChannelChanged(oldChannel: ChannelType, newChannel: ChannelType) {
        callbacks.forEach { cb ->
            cb.onChannelChanged(oldChannel, newChannel)
        }
    }

    override fun onRequestResult(id: Long, result: ApiResult<RequestModel>?) {
        callbacks.forEach { cb ->
            cb.onRequestResult(id, result)
        }
    }

    override fun onAdminActionResult(id: Long, result: ApiResult<Any>?) {
        callbacks.forEach { cb ->
            cb.onAdminActionResult(id, result)
        }
    }

    override fun onSpeakerActionResult(id: Long, result: ApiResult<Any>?) {
        callbacks.forEach { cb ->
            cb.onSpeakerActionResult(id, result)
        }
    }

    override fun onReleaseActionResult(id: Long, result: ApiResult<Any>?) {
        callbacks.forEach { cb ->
            cb.onReleaseActionResult(id, result)
        }
    }

    override fun onMicStatus(ret: MicStatus) {
        callbacks.forEach { cb ->
            cb.onMicStatus(ret)
        }
    }

    override fun onManageInviteResult(id: Long, result: ApiResult<ManageInviteModel>?) {
        callbacks.forEach { cb ->
            cb.onManageInviteResult(id, result)
        }
    }

    override fun onMicChange(micChangeIMModel: MicChangeIMModel) {
        callbacks.forEach { cb ->
            cb.onMicChange(micChangeIMModel)
        }
    }

    /**
     * The error code is passed on as received; no value gets special treatment here.
     */
    override fun onSeatChanged(err: Int) {
        callbacks.forEach { cb ->
            cb.onSeatChanged(err)
        }
    }
}
