package app.ixdara

import android.util.Log
import app.util4.AppUtils

class IxdaRaLog {
    companion object {
        /**
         * Logs only in debuggable builds, under the tag "RNIxdaRa".
         */
        fun debugLog(message: String) {
            if (AppUtils.isDebuggable()) {
                Log.i("RNIxdaRa", message)
            }
        }
    }
}
