package appresult

import android.app.Activity
import android.content.Intent
import activityresult.ActivityResultHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import org.json.JSONObject

/**
 * Tells the page about results of app screens it opened: every activity result is sent as an
 * "onActivityResult" event with its request code and whether it succeeded. It never consumes the
 * result, so the handlers after it (for example pay) still get it.
 */
class AppResultHandler : ActivityResultHandler {
    override fun handleResult(dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val json = JSONObject()
        json.put("requestCode", requestCode)
        json.put("resultCode", resultCode)
        json.put("success", resultCode == Activity.RESULT_OK)
        dispatcher.dispatchEvent("onActivityResult", json.toString())
        return false
    }
}
