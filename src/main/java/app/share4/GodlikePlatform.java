/*
 * Share platform for the Godlike app. isSupported builds the client from the configured release
 * app id. It rejects the share, logging a localized error, when the app is missing or its API is
 * unsupported. doShare builds the request with GodlikeRequestBuilder, sets the scene from the
 * platform name and sends it through getClient. getClient throws IllegalStateException until
 * isSupported has stored a client.
 */
package app.share4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;

import godlike.GodlikeApi;
import godlike.GodlikeApiFactory;
import godlike.GodlikeRequest;

import sharetext.ErrorStringIds;

public class GodlikePlatform extends PlatformShare {
    private GodlikeApi godlikeApi;

    public GodlikePlatform(ShareConfig config){
        super(config);
    }

    /**
     * Guards every send, because the client only exists once isSupported has run.
     */
    private GodlikeApi getClient(){
        if(godlikeApi==null) {
            throw new IllegalStateException("you should call register(Context context) first!");
        }
        return godlikeApi;
    }


    @Override
    public String getName(Context context){
        return context.getString(ErrorStringIds.godlikeName);
    }


    @Override
    public boolean isAppInstalled(Context context) {
        return hasAnyPackage(context, "com.netease.gl");
    }

    @Override
    public void release() {
        // Only the base cleanup runs; the stored client is kept.
        super.release();
    }

    @Override
    protected boolean isSupported(Context context) {
        String appId = readConfig("GODLIKE_APP_ID_RELEASE");
        // The client is rebuilt on every check and replaces the previous one.
        godlikeApi = GodlikeApiFactory.createApi(appId, context);
        if (!godlikeApi.isAppInstalled()) {
            Log.e("GodlikePlatform", context.getString(ErrorStringIds.appNotInstalled, getName(context)));
            return false;
        }
        if (!godlikeApi.isApiSupported()) {
            Log.e("GodlikePlatform", context.getString(ErrorStringIds.shareNotSupported, getName(context)));
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, ShareContent2 content) {
        GodlikeRequestBuilder wrapper = new GodlikeRequestBuilder(content);
        GodlikeRequest req = wrapper.build();
        // The scene is 1 when the platform name is "glsession" and 0 otherwise. It is set after
        // build, and build has already written its transaction string.
        req.scene = TextUtils.equals(getPlatformName(), "glsession") ? 1 : 0;
        getClient().sendRequest(req);
    }
}
