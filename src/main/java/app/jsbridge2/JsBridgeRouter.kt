/*
 * Fills the bridge's two lookup tables: one from bridge names to JsHandler subclasses, the other
 * from event names to arrays of receiver classes. Both are filled by overriding the base
 * WebViewJSBridge registration hooks. Each override calls the base version first and then adds its
 * own entries, so an entry here replaces any base entry that has the same key. The tables hold
 * classes, not instances.
 */
package app.jsbridge2

import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.mivevo.MiveVoModule
import app.mivevo.PaymentModule
import app.jsbridge.event.WebBridgeCallback
import app.jsbridge.handlers.DatePickerHandlers
import app.jsbridge.handlers.AppInfoHandler
import app.jsbridge.handlers.ImagePickerModule
import app.jsbridge.handlers.MediaHandlers
import app.jsbridge.handlers.NativeEventRegisterHandler
import app.jsbridge.handlers.PayHandlers
import app.jsbridge.handlers.PushPermissionHandlers
import app.jsbridge.handlers.StorageHandlers
import app.jsbridge3.ActionSheetHandler
import app.jsbridge3.AppBridge
import app.jsbridge3.AppInfoHandlers
import app.jsbridge3.CacheHandlers
import app.jsbridge3.ConfigBridge
import app.jsbridge3.CookieBridge
import app.jsbridge3.DeviceInfoHandlerRegistry
import app.jsbridge3.DownloadTaskHandlers
import app.jsbridge3.ExitHandlers
import app.jsbridge3.ImageBridge
import app.jsbridge3.LegendExcelHandler
import app.jsbridge3.NavigationBridge
import app.jsbridge3.PageBridgeModule
import app.jsbridge3.ProgressBridge
import app.jsbridge3.ShareHandler
import app.jsbridge3.WebTypeOpenAppHandler
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge
import com.netease.cloudmusic.core.jsbridge.handler.JsHandler
import com.netease.cloudmusic.core.jsbridge.handler.ToastHandler
import webapp.jsbridge.WebAppJsHandler

/**
 * Web路由容器
 */
class JsBridgeRouter : WebViewJSBridge {

    companion object {}

    /**
     * Both arguments may be null and are passed to the base unchanged. bindFragment runs only on
     * this path, after the base constructor returns; the WebBridgeCallback constructor never calls
     * it.
     */
    constructor(
        fragment: Fragment?,
        webView: WebView?
    ) : super(fragment, webView) {
        bindFragment(fragment)
    }

    constructor(webContainer: WebBridgeCallback) : super(webContainer)
    
    private fun bindFragment(fragment: Fragment?) {
    }

    /**
     * Returns the live map, not a copy, so a caller's puts or removals are seen by every later
     * reader of mHandlerClassMap.
     */
    fun getHandlerClassMap(): HashMap<String, Class<out JsHandler?>?> {
        return mHandlerClassMap
    }

    /**
     * Like getHandlerClassMap, this hands out the map itself, so changes made through it affect
     * the bridge's own event table.
     */
    fun getReceiverClassMap(): HashMap<String, Array<Class<*>>> {
        return mReceiverClassMap
    }

    override fun registerHandlers() {
        // The base entries must be written first: because put replaces on a duplicate key, any
        // name reused below overrides the base mapping, and swapping the order would let the base
        // value win instead.
        super.registerHandlers()
        mHandlerClassMap["appOperate"] = WebTypeOpenAppHandler::class.java
        mHandlerClassMap["downloader"] = DownloadTaskHandlers::class.java
        mHandlerClassMap["file"] = ImagePickerModule::class.java
        mHandlerClassMap["laike.image"] = ImageBridge::class.java
        mHandlerClassMap["navigator"] = NavigationBridge::class.java
        // One class can serve several names: both "navigator" and "playlive.navigator" resolve to
        // NavigationBridge.
        mHandlerClassMap["playlive.navigator"] = NavigationBridge::class.java
        mHandlerClassMap["page"] = ExitHandlers::class.java
        mHandlerClassMap["playlive"] = MiveVoModule::class.java
        mHandlerClassMap["cheers.popup"] = PageBridgeModule::class.java
        mHandlerClassMap["live.actionSheet"] = ActionSheetHandler::class.java
        mHandlerClassMap["nh.net"] = ConfigBridge::class.java
        mHandlerClassMap["nh.cookie"] = CookieBridge::class.java

        mHandlerClassMap["moyidate"] = ProgressBridge::class.java
        mHandlerClassMap["moyi.app"] = DeviceInfoHandlerRegistry::class.java
        mHandlerClassMap["moyi.cache"] = CacheHandlers::class.java
        mHandlerClassMap["gmoyi.user"] = AppInfoHandlers::class.java
        mHandlerClassMap["gmoyidate"] = DatePickerHandlers::class.java
        mHandlerClassMap["laike.payment"] = PaymentModule::class.java
        mHandlerClassMap["laike.share"] = LegendExcelHandler::class.java
        mHandlerClassMap["laike.activity"] = ShareHandler::class.java
        mHandlerClassMap["laike"] = MediaHandlers::class.java
        mHandlerClassMap["laike.payment"] = PayHandlers::class.java
        mHandlerClassMap["laike.bizLog"] = AppInfoHandler::class.java
        //  IM 监听注册
        mHandlerClassMap["laike.imnotification"] = NativeEventRegisterHandler::class.java
        // "web.app" and "webPackage" are two names for the same WebAppJsHandler class.
        mHandlerClassMap["web.app"] = WebAppJsHandler::class.java
        mHandlerClassMap["webPackage"] = WebAppJsHandler::class.java
        // This "share" lives in the handler table, while the receiver table maps its own "share"
        // key to ShareHandler; the maps are separate, so neither entry replaces the other.
        mHandlerClassMap["share"] = AppBridge::class.java

        mHandlerClassMap["laike.toast"] = ToastHandler::class.java

        mHandlerClassMap["laike.appInfo"] = PushPermissionHandlers::class.java
         //缓存
        mHandlerClassMap["laike.cache"] = StorageHandlers::class.java
    }

    override fun registerEventHandlers() {
        // The base events go in first, and an assignment below replaces the base array for the
        // same event rather than adding to it.
        super.registerEventHandlers()
        // Each array holds one class. To give an event several receivers, list them all in one
        // array, because a second assignment to the key discards the first array.
        mReceiverClassMap["onFileImageResult"] = arrayOf<Class<*>>(ImagePickerModule::class.java)
        mReceiverClassMap["Event_Share_Result"] = arrayOf<Class<*>>(MediaHandlers::class.java)
        // ExitHandlers receives three events: onButtonClick, onResume and onPause.
        mReceiverClassMap["onButtonClick"] = arrayOf<Class<*>>(ExitHandlers::class.java)
        mReceiverClassMap["onResume"] = arrayOf<Class<*>>(ExitHandlers::class.java)
        mReceiverClassMap["onPause"] = arrayOf<Class<*>>(ExitHandlers::class.java)
        mReceiverClassMap["onVisibilityChange"] = arrayOf<Class<*>>(DownloadTaskHandlers::class.java)
        mReceiverClassMap["onWxpay"] = arrayOf<Class<*>>(PaymentModule::class.java)
        mReceiverClassMap["onAlipay"] = arrayOf<Class<*>>(PaymentModule::class.java)
        mReceiverClassMap["onIMReceived"] = arrayOf<Class<*>>(MiveVoModule::class.java)
        mReceiverClassMap["legendShow"] = arrayOf<Class<*>>(LegendExcelHandler::class.java)
        mReceiverClassMap["share"] = arrayOf<Class<*>>(ShareHandler::class.java)
    }
}
