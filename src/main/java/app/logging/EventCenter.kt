/*
 * Writes debug log lines through a companion object, only when the app is debuggable.
 */
package app.logging

import android.util.Log
import app.util4.AppUtils

class EventCenter {

    companion object logger {
        /**
         * Read once when the companion is initialized, not on each call.
         */
        private val debugEnabled = AppUtils.isDebuggable()

        fun log(msg: String){
            log("EventCenter",msg)
        }
        fun log(tag:String,msg: String){
            if(debugEnabled){
                Log.d(tag,msg)
            }
        }
    }
}
