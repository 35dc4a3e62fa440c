/*
 * Shares content to WeChat through the WeChat open SDK as a platform plug-in. isSupported creates
 * and registers the SDK handle kept in wxApi, which doShare later needs through requireWxApi;
 * isInstalled also reaches isSupported through isWxApiSupported, so each check rebuilds the
 * handle. Before sending, doShare turns a local image path into a FileProvider content URI the
 * WeChat package may read. It then builds a SendMessageToWX request, picks the chat or timeline
 * scene from the platform name and sends it. release unregisters the handle and clears it.
 */
package app.share4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.AppContext;
import app.ServiceFacade;
import app.util4.AppUtils;

import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import errorstrings.ErrorStringIds;
import sharestrings.ShareStringIds;

public class WeChatShareHandler extends PlatformShare {

    /**
     * SDK handle. It is null until isSupported runs and null again after release; doShare fails
     * with IllegalStateException while it is null.
     */
    private IWXAPI wxApi;

    public WeChatShareHandler(ShareConfig config) {
        super(config);
    }

    private boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Calls isSupported only to create and register wxApi, ignoring its boolean result, then
     * compares the installed app's supported API level with a fixed minimum.
     */
    private boolean isWxApiSupported(Context context) {
        isSupported(context);
        // minimum WeChat API level required here
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    private void prepareFileUri(Context context, ShareContent2 content) throws IllegalArgumentException {
        if (content == null) {
            return;
        }
        if (TextUtils.isEmpty(content.imagePath)) {
            return;
        }
        // has been converted
        if (content.imagePath.startsWith("content://")) {
            return;
        }
        // no need to convert
        if (!isInstalled(context)) {
            return;
        }
        File file = new File(content.imagePath);
        if (!file.exists()) {
            return;
        }

        Uri uri = FileProvider.getUriForFile(context,
                AppContext.getApplication().getPackageName() + ".fileprovider", file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        content.imagePath = uri.toString();
    }

    @Override
    protected boolean isSupported(Context context) {

        // Each call builds and registers a fresh handle and replaces the previous wxApi; both
        // calls read the same config key.
        wxApi = WXAPIFactory.createWXAPI(context, readConfig("WEIXIN_APP_ID_RELEASE_KEY"), true);
        wxApi.registerApp(readConfig("WEIXIN_APP_ID_RELEASE_KEY"));
        if (!wxApi.isWXAppInstalled()) {
            Log.e(this.toString(), context.getString(ErrorStringIds.appNotInstalled, getName(context)));
            return false;
        }
        return true;
    }

    private IWXAPI requireWxApi() {
        if (wxApi == null) {
            throw new IllegalStateException("you should call register(Context context) first!");
        }
        return wxApi;
    }

    @Override
    protected void doShare(Activity activity, ShareContent2 content) {
        WeChatMessageBuilder builder;
        // Reuses the content when it is already a builder; otherwise it wraps it before the image
        // path is converted.
        if (content instanceof WeChatMessageBuilder) {
            builder = (WeChatMessageBuilder) content;
        } else {
            builder = new WeChatMessageBuilder(content);
        }
        try {
            prepareFileUri(activity, builder);
        } catch (IllegalArgumentException e) {
            // Debuggable builds rethrow so a missing FileProvider root shows at once; other builds
            // report it to Monitor when that service exists and go on sending with the unconverted
            // path.
            if (AppUtils.isDebuggable()) {
                throw e;
            }
            Monitor monitor = ServiceFacade.getService(Monitor.class);
            if (monitor != null) {
                monitor.logActiveReport("share-wx-fileprovider", 1.0, "error",
                        "java.lang.IllegalArgumentException: Failed to find configured root that contains " +
                                builder.imagePath);
            }
        }
        SendMessageToWX.Req req = builder.build();
        // The platform name "wxsession" selects the one-to-one chat scene; any other name posts to
        // the timeline.
        req.scene = TextUtils.equals(getPlatformName(), "wxsession")?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.userOpenId = readConfig("WEIXIN_APP_ID_RELEASE_KEY");
        try {
            requireWxApi().sendReq(req);
        } catch (SecurityException e) {
            e.printStackTrace();
            ServiceFacade.getService(IStatistic.class)
                    .logDevBI("sharesdk", "SecurityException", e.toString());
        }
    }

    @Override
    public boolean isAppInstalled(Context context) {
        return hasAnyPackage(context, "com.tencent.mm");
    }

    @Override
    public String getName(Context context) {
        return context.getString(ShareStringIds.weChat);
    }

    @Override
    public boolean isInstalled(Context context) {
        // isWxApiSupported runs first, so wxApi is created even on devices below Android N, which
        // still report false.
        return isWxApiSupported(context) && isNougatOrLater();
    }

    @Override
    public void release() {
        // After this, wxApi is null, so a later doShare needs isSupported to run again first.
        super.release();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
    }
}
