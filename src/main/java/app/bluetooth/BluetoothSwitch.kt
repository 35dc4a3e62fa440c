/*
 * Wraps a plain lambda in a BluetoothStateListener subclass, so callers can ask to switch
 * Bluetooth on or off and receive the reported state back through that lambda.
 */
package app.bluetooth

import app.AppContext

class BluetoothSwitch(callback: (on: Boolean, isBluetooth: Boolean) -> Unit) {
    private val stateCallback = StateCallback(callback)

    fun setOpen(open: Boolean) {
        stateCallback.toggle(AppContext.getInstance(), open)
    }

    private class StateCallback(
        private val callback: (on: Boolean, isBluetooth: Boolean) -> Unit
    ) : BluetoothStateListener() {
        override fun onStateChanged(on: Boolean, isBluetooth: Boolean) {
            callback.invoke(on, isBluetooth)
        }
    }
}
