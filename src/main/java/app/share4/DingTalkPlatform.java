/*
 * Share platform for DingTalk. isSupported creates the DingShare API from the configured app id,
 * then checks that the app is installed and the API supported. On either failure it logs a
 * localized error and returns false. doShare builds the request with DingTalkRequestBuilder and
 * sends it through the API that isSupported stored, so isSupported has to run first.
 */
package app.share4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;

import dingapi.DingShareApi;
import dingapi.DingShareApiImpl;

import dingshare.DingShareRequest;

import sharetext.ErrorStringIds;

public class DingTalkPlatform extends PlatformShare {
    private DingShareApi api;

    public DingTalkPlatform(ShareConfig config) {
        super(config);
    }

    @Override
    public String getName(Context context) {
        return context.getString(ErrorStringIds.dingTalkName);
    }

    @Override
    public boolean isAppInstalled(Context context) {
        // The app counts as installed only when this one package is present.
        return hasAnyPackage(context, "com.alibaba.android.rimet");
    }

    @Override
    protected boolean isSupported(Context context) {
        // A new API object is created on every call and kept for doShare.
        api = new DingShareApiImpl(context, readConfig("DD_APP_ID"), true);
        if (!api.isAppInstalled()) {
            Log.e(toString(), context.getString(ErrorStringIds.appNotInstalled, getName(context)));
            return false;
        }
        if (!api.isApiSupported()) {
            Log.e(toString(), context.getString(ErrorStringIds.shareNotSupported, getName(context)));
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, ShareContent2 content) {
        DingTalkRequestBuilder wrapper = new DingTalkRequestBuilder(content);
        DingShareRequest req = wrapper.build();
        // Only the platform name "dingding" sends to DingTalk itself; every other name goes
        // through shareToOther.
        if (TextUtils.equals(getPlatformName(), "dingding")) {
            api.shareToDingDing(req);
        } else {
            api.shareToOther(req);
        }
    }
}
