/*
 * Composite handler that offers each activity result to its registered handlers in insertion order
 * and stops at the first one that returns true.
 */
package activityresult

import android.content.Intent

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

import java.util.ArrayList

class ResultHandlerChain : ActivityResultHandler {

    private val handlers = ArrayList<ActivityResultHandler>()

    override fun handleResult(dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        handlers.forEach {
            if (it.handleResult(dispatcher, requestCode, resultCode, data)) {
                return true
            }
        }
        return false
    }

    fun addHandler(handler: ActivityResultHandler) {
        // Handlers already present by equals are skipped, so each one is asked at most once per
        // result.
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
    }
}
