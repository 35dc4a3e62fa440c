/*
 * Exposes page-level helpers to a web page through a HostResolver. These helpers set and report
 * immersive and full-screen flags, return system bar heights, set the activity title, place
 * right-side buttons and open a URL built from parameters. Actions on the activity only take
 * effect when fragmentActivity is a WebviewButtonHost, or for setTitle when it is non-null.
 */
package app.mivevo

import android.net.Uri
import app.hybrid.HostResolver
import app.list.WebviewButtonHost
import app.util4.DeviceUtils
import com.netease.cloudmusic.live.hybrid.webview.jsb.WebviewButton
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import org.json.JSONException
import org.json.JSONObject

class CommonBridge : HostResolver() {

    /**
     * Once set to true, neither flag is ever reset by this class.
     */
    private var immersive = false
    private var fullScreen = false

    // setImmersive
    fun setImmersive() {
        this.immersive = true
    }

    fun setFullScreen() {
        this.fullScreen = true
    }

    @Throws(JSONException::class)
    fun getSystemBarInsets(): JSONObject {
        val json = JSONObject()
        val statusBarHeight = DeviceUtils.getStatusBarHeight(fragmentActivity)
        val navBarHeight = NeteaseMusicUtils.getNavigationBarHeight(fragmentActivity)
        json.put("statusBarHeight", statusBarHeight)
        json.put("navBarHeight", navBarHeight)
        return json
    }

    fun echo(params: JSONObject): JSONObject {
        return params
    }

    val isFullScreen: Boolean get() = fullScreen

    val isImmersive: Boolean get() = immersive

    fun setTitle(title: String?) {
        // A null title leaves the current title unchanged.
        title?.let {
            val activity = this.fragmentActivity
            activity?.setTitle(title)
        }
    }

    fun setRightButtons(rightButtons: List<WebviewButton>) {
        val activity = this.fragmentActivity
        // Any other activity type silently ignores the buttons.
        if (activity is WebviewButtonHost) {
            activity.setButtons(rightButtons)
        }
    }

    /**
     * Every non-null entry becomes a query parameter on a fixed base URL. For example,
     * {"a":"1","b":null} appends only a=1, while {"b":null} appends nothing, so no URL is opened.
     */
    fun openUrlWithParams(params: JSONObject) {
        val builder = Uri.parse("http://www.baidu.com").buildUpon()
        var setParam = false

        for (key in params.keys()) {
            if (!params.isNull(key)) {
                builder.appendQueryParameter(key, params.optString(key))
                setParam = true
            }
        }

        if (setParam) {
            val activity = this.fragmentActivity
            if (activity is WebviewButtonHost) {
                val url = builder.build().toString()
                activity.openUrl(url)
            }
        }
    }
}
