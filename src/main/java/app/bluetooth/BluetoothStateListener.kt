package app.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Watches the audio output while turned on with toggle: on reports whether a headset (wired, USB or
 * Bluetooth) is connected, isBluetooth whether that headset is a Bluetooth one. The state is
 * reported once when watching starts and again on every plug or Bluetooth connection change.
 */
abstract class BluetoothStateListener {

    private var context: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            report(context)
        }
    }

    abstract fun onStateChanged(on: Boolean, isBluetooth: Boolean)

    /**
     * Starts (open) or stops watching; repeating the current state does nothing.
     */
    fun toggle(context: Context, open: Boolean) {
        if (open) {
            if (this.context != null) {
                return
            }
            val appContext = context.applicationContext ?: context
            this.context = appContext
            val filter = IntentFilter().apply {
                addAction(AudioManager.ACTION_HEADSET_PLUG)
                addAction(ACTION_A2DP_CONNECTION_STATE_CHANGED)
                addAction(ACTION_HEADSET_CONNECTION_STATE_CHANGED)
            }
            appContext.registerReceiver(receiver, filter)
            report(appContext)
        } else {
            val appContext = this.context ?: return
            this.context = null
            try {
                appContext.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // not registered
            }
        }
    }

    private fun report(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        var headset = false
        var bluetooth = false
        audioManager?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.forEach {
            when (it.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET,
                AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET -> headset = true

                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> bluetooth = true
            }
        }
        onStateChanged(headset || bluetooth, bluetooth)
    }

    private companion object {
        const val ACTION_A2DP_CONNECTION_STATE_CHANGED =
            "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
        const val ACTION_HEADSET_CONNECTION_STATE_CHANGED =
            "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
    }
}
