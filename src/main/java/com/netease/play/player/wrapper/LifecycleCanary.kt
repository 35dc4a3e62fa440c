/*
 * Tracks audio focus for one player and reports each change to an AudioFocusListener, with a flag
 * telling whether the system caused it. acquire requests focus through AudioManagerHelper and,
 * when telephonyListener is set, listens for call state. release cancels the watchdog, abandons
 * focus and stops that listening. A loss from the system marks focus as lost and, when watchFocus
 * is set, starts a LoopFocusWatcher, whose onWatchStopped callback reports focus as regained.
 * focusRequested and hasFocus are the shared state that keeps requests from repeating and
 * notifications from doubling.
 */
package com.netease.play.player.wrapper

import android.content.Context
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import app.AppContext
import audio.AudioManagerHelper

/**
 * 生命周期守护人
 */
class LifecycleCanary(
    private val listener: AudioFocusListener,
    private val audioManager: AudioManagerHelper,
    private val watchFocus: Boolean,
    private val telephonyListener: Boolean
) : LoopFocusWatcher.FocusAssist {

    private val logTag = "LifecycleCanary"

    /**
     * Null when no app context is available; each listen call then does nothing.
     */
    private val telephonyManager: TelephonyManager? =
        AppContext.getContext()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private var debugLogging = false

    /**
     * True from a request until the next abandon, so abandonAudioFocus does nothing when nothing
     * was requested.
     */
    private var focusRequested = false

    /**
     * Last focus state reported to listener; setFocus compares against it to drop repeats.
     */
    private var hasFocus = false

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {

            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    // An off-hook call reports a system loss straight to listener, bypassing
                    // setFocus, so hasFocus keeps its current value; every other call state is
                    // ignored.
                    listener.onFocusChanged(
                        false,
                        true
                    )
                }

                else -> {

                }
            }
        }
    }

    private var watchdog: LoopFocusWatcher? = null

    private val focusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }

    private fun onAudioFocusChange(focusChange: Int) {
        if (debugLogging) {
            Log.d(logTag, "onAudioFocusChange: $focusChange")
        }
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                setFocus(true, true)
            }

            // All three loss kinds are handled alike; a duck-able loss is treated as a full loss.
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                setFocus(false, true)
                // Runs on every loss event, even when setFocus dropped the repeated notification.
                startWatchdog()
            }

            else -> {
            }
        }
    }

    private fun cancelWatchdog() {
        watchdog?.release()
    }

    private fun abandonAudioFocus() {
        if (!focusRequested) {
            return
        }
        // Cleared before abandoning, so a second release returns early.
        focusRequested = false
        if (debugLogging) {
            Log.d(logTag, "abandonAudioFocus...", Throwable())
        }
        audioManager.abandonFocus(focusChangeListener)
        if (telephonyListener) {
            try {
                telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            } catch (e: Throwable) {

            }
        }
        // Reported with system=false; for example, acquire then release gives onFocusChanged(true,
        // false), then onFocusChanged(false, false).
        setFocus(false, false)
    }

    private fun setFocus(focus: Boolean, system: Boolean) {
        // Example: two AUDIOFOCUS_LOSS_TRANSIENT events in a row produce one onFocusChanged(false,
        // true) call.
        if (hasFocus != focus) {
            hasFocus = focus
            listener.onFocusChanged(focus, system)
        }
    }

    private fun startWatchdog() {
        if (!watchFocus) {
            return
        }
        // Created once and reused; each loss calls start on the same watcher.
        if (watchdog == null) {
            watchdog = LoopFocusWatcher(this)
        }
        watchdog?.start()
    }


    private fun requestAudioFocus() {
        // After a system loss, focusRequested is still true but hasFocus is false, so acquire
        // requests focus again.
        if (focusRequested && hasFocus) {
            return
        }
        focusRequested = true

        if (debugLogging) {
            Log.d(logTag, "requestAudioFocus...", Throwable())
        }

        audioManager.requestFocus(
            focusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )

        if (telephonyListener) {
            try {
                telephonyManager?.listen(
                    phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE
                )
            } catch (e: Throwable) {
            }
        }
        // Focus is reported as held right after the call; no result of requestFocus is checked.
        setFocus(true, false)
    }

    override fun onWatchStopped() {
        // Reports focus as regained by the system, which SwitchablePlayer's listener turns into a
        // restart.
        setFocus(true, true)
    }

    fun release() {
        cancelWatchdog()
        abandonAudioFocus()
    }

    fun acquire() {
        requestAudioFocus()
    }

    interface AudioFocusListener {
        fun onFocusChanged(focus: Boolean, system: Boolean)
    }
}
