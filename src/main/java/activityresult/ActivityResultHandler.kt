/*
 * Contract for handling an activity result on a JS bridge; returning true marks the result as
 * handled.
 */
package activityresult

import android.content.Intent

import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge

/**
 * 处理[WebViewJSBridge]所使用的处理[Activity.onActivityResult]的接口，例如支付的跳转以及返回结果。
 */
interface ActivityResultHandler {
    fun handleResult(dispatcher: WebViewJSBridge, requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
