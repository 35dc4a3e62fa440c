/*
 * Exposes VoiceSignView to React Native, storing the audioUrl and audioDuration props per view and
 * rebuilding each view's click handling whenever either changes. A view with both a non-empty URL
 * and a positive duration gets play and edit controls. These are backed by one VoiceSignPlayer
 * shared across views through a weak reference. Otherwise the view shows state 3 and every tap
 * sends an add event. Taps reach JavaScript as the bubbling onClick event with a target of edit or
 * add, plus the URL and duration. The stop prop pauses the shared player.
 */
package com.netease.appcommon.voice

import android.text.TextUtils
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keeps one audioUrl/audioDuration pair per view, so each prop update redraws that view from the
 * latest values of both.
 */
class VoiceSignViewManager : SimpleViewManager<VoiceSignView>() {
    companion object {
        private const val VIEW_NAME = "VoiceSignView"
        private const val PARAM_KEY_AUDIO_URL = "audioUrl"
        private const val PARAM_KEY_AUDIO_DURATION = "audioDuration"
        private const val PARAM_KEY_TARGET = "target"
        private const val EVENT_ON_CLICK = "onClick"
        private const val TARGET_EDIT = "edit"
        private const val TARGET_ADD = "add"
    }

    var voiceSignView: VoiceSignView? = null
    /**
     * Weak, so the shared player can be collected; click handlers re-read it at tap time and do
     * nothing once it is gone.
     */
    private var voiceSignPlayer: WeakReference<VoiceSignPlayer>? = null

    /**
     * Weak keys drop entries when a view is collected; until a prop arrives, its lookup yields
     * null, or 0 through the elvis below.
     */
    private val audioUrls = WeakHashMap<VoiceSignView, String?>()
    private val audioDurations = WeakHashMap<VoiceSignView, Int>()

    /**
     * Sends the map through the view's context, which must be a ReactContext or the cast throws;
     * the duration is sent as a double.
     */
    private fun postReactNativeEvent(
        view: VoiceSignView,
        audioUrl: String?,
        audioDuration: Long,
        eventName: String,
        eventTarget: String
    ) {
        val event = Arguments.createMap()
        event.putString(PARAM_KEY_TARGET, eventTarget)
        event.putString(PARAM_KEY_AUDIO_URL, audioUrl)
        event.putDouble(PARAM_KEY_AUDIO_DURATION, audioDuration.toDouble())
        view.context.run {
            (this as ReactContext).getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(view.id, eventName, event)
        }
    }

    private fun refreshVoiceSingView(view: VoiceSignView) {
        val audioUrl = audioUrls[view]
        val audioDuration = audioDurations[view] ?: 0
        // The base context must be an AppCompatActivity, otherwise the casts here throw.
        val context = view.context.run {
            (this as ContextWrapper).baseContext
        }
        val activity = context as AppCompatActivity
        if (activity.isFinishing) {
            return
        }
        if (!TextUtils.isEmpty(audioUrl) && audioDuration > 0) {
            // A reused player keeps reporting state and progress to the view it was first built
            // with.
            val player = voiceSignPlayer?.get() ?: VoiceSignPlayer(activity, view).also {
                voiceSignPlayer = WeakReference(it)
            }
            // Pausing first stops any clip in progress before the source is replaced.
            player.pause()
            player.prepare(audioUrl, audioDuration.toLong())
            view.state = 1
            view.setDuration(audioDuration.toLong())
            // Clearing the whole-view listener leaves taps to the play and edit listeners.
            view.setOnClickListener(null)
            view.setOnClickPlayListener { voiceSignPlayer!!.get()?.togglePlayback() }
            // Edit pauses playback, or resets the view to 1 when the player is gone, then reports
            // the URL and duration captured at this refresh.
            view.setOnClickEditListener { v ->
                voiceSignPlayer!!.get()?.run {
                    pause()
                } ?: run {
                    view.state = 1
                }
                postReactNativeEvent(
                    view,
                    audioUrl,
                    audioDuration.toLong(),
                    EVENT_ON_CLICK,
                    TARGET_EDIT
                )
            }

        } else {
            // Example: a URL with duration 0 lands here, so all three listeners send the add
            // event.
            view.state = 3
            val onClickListener = View.OnClickListener {
                postReactNativeEvent(
                    view,
                    audioUrl,
                    audioDuration.toLong(),
                    EVENT_ON_CLICK,
                    TARGET_ADD
                )
            }
            view.setOnClickListener(onClickListener)
            view.setOnClickPlayListener(onClickListener)
            view.setOnClickEditListener(onClickListener)
        }
    }

    override fun getName(): String {
        return VIEW_NAME
    }

    @ReactProp(name = PARAM_KEY_AUDIO_DURATION)
    fun setAudioDuration(view: VoiceSignView, duration: Int) {
        audioDurations[view] = duration
        refreshVoiceSingView(view)
    }

    @ReactProp(name = PARAM_KEY_AUDIO_URL)
    fun setAudioUrl(view: VoiceSignView, audioUrl: String?) {
        audioUrls[view] = audioUrl
        refreshVoiceSingView(view)
    }

    @ReactProp(name = "sizeStyle")
    fun setSizeStyle(view: VoiceSignView, sizeStyle: Int) {
        view.setSizeStyle(sizeStyle)
    }

    @ReactProp(name = "state")
    fun setState(view: VoiceSignView, state: Int) {
        view.state = state
    }

    /**
     * The prop's value is ignored; any update pauses the shared player unless this view is in add
     * state 3.
     */
    @ReactProp(name = "stop")
    fun stop(view: VoiceSignView, state: Int) {
        if (view.state == 3) {
            return
        }
        voiceSignPlayer?.get()?.run {
            pause()
        }
    }


    override fun createViewInstance(reactContext: ThemedReactContext): VoiceSignView {
        // Every call returns a new view, bound to the context passed in.
        voiceSignView = VoiceSignView(reactContext, 1)
        return voiceSignView as VoiceSignView
    }

    /**
     * Registers onClick as a bubbling event so the receiveEvent calls above reach JavaScript under
     * that name.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            EVENT_ON_CLICK to mapOf(
                "phasedRegistrationNames" to mapOf("bubbled" to EVENT_ON_CLICK)
            )
        )
    }
}
