/*
 * Opens a two-person chat by building a router URI that carries a component name and a JSON
 * app-info blob, then letting the single-chat parameters append their own query items before
 * KRouter starts the request.
 */
package chat

import android.content.Context
import app.AppContext
import app.Config2
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import app.util4.DeviceInfoUtils
import app.util4.VersionInfo
import com.google.gson.JsonObject
import com.netease.appservice.router.KRouter
import com.netease.appservice.router.RouterLinks
import com.netease.cheers.message.SingleChatParam
import com.netease.cloudmusic.core.router.RouterRequest
import java.net.URLEncoder

/**
 * 构建传给聊天页面的应用信息
 */
fun buildAppInfo (): JsonObject {
    val obj = JsonObject()
    obj.addProperty("buildVersion", Config2.token)
    obj.addProperty("deviceId", DeviceInfoUtils.getDeviceId2())
    obj.addProperty("osver", NeteaseMusicUtils.getOSVersion())
    obj.addProperty("platform", "android")
    obj.addProperty("version", VersionInfo.getVersionName(AppContext.getContext()))
    return obj
}

/**
 * 跳转二人会话
 */
fun openChat(context: Context?, param: SingleChatParam) {
    // A null context falls back to the application context.
    val ctx = context ?: AppContext.getContext().applicationContext
    val appInfo = buildAppInfo()
    val builder = RouterLinks.getUri("ohrn-moyi-im/main")
        .buildUpon()
        .appendQueryParameter("component", "ohrn-laike-im")
        .appendQueryParameter("appInfo", URLEncoder.encode(appInfo.toString(), "UTF-8"))
    param.appendRouterParams(builder)
    RouterRequest(ctx, builder.build())
        .start(KRouter)
}
