/*
 * Share platform for QQ and QZone. isSupported always succeeds once it has created the QQ API from
 * the configured app id. doShare installs a listener that turns error, cancel and completion into
 * result broadcasts. It then builds a QQ bundle when the platform name is "qq" and a QZone bundle
 * otherwise, and shares through getApi. The SDK reports back through activity results, so the host
 * activity must forward them to handleActivityResult for the stored listener to fire. release
 * clears the API and both listeners.
 */
package app.share4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;

import qqshare.QQShareApi;
import qqshare.QQUiError;
import qqshare.QQUiListener;

import share.ShareAction;

import sharelabels.ShareStringIds;

public class QQPlatform extends PlatformShare {
    private QQShareApi tencentApi;
    private QQUiListener qqSessionListener;
    private QQUiListener shareListener;

    public QQPlatform(ShareConfig config){
        super(config);
    }

    /**
     * The broadcast carries the result code (0 complete, 1 error, 2 cancel) and the platform name,
     * so receivers can tell which platform answered.
     */
    private void sendResultBroadcast(Context activity, int shareResult) {
        Intent intent = new Intent(ShareAction.ACTION_PLATFORM_RESULT);
        intent.putExtra("EXTRA_INT_SHARE_RESULT", shareResult);
        intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", getPlatformName());
        activity.sendBroadcast(intent);
    }

    @Override
    public String getName(Context context){
        return context.getString(ShareStringIds.qqName);
    }

    @Override
    public boolean isAppInstalled(Context context) {
        // Either the QQ package or the TIM package counts as installed.
        return hasAnyPackage(context, "com.tencent.mobileqq", "com.tencent.tim");
    }

    @Override
    public void release() {
        super.release();
        tencentApi = null;
        qqSessionListener = null;
        shareListener = null;
    }

    @Override
    protected boolean isSupported(Context context) {
        String appId = readConfig("QQ_APP_ID_KEY");
        tencentApi = QQShareApi.create(appId, context);
        return true;
    }

    @Override
    protected void doShare(final Activity activity, ShareContent2 content) {
        // Kept in a field rather than only passed on, because handleActivityResult later needs it
        // to deliver the result.
        shareListener = new QQUiListener() {

            @Override
            public void onError(QQUiError uiError) {
                sendResultBroadcast(activity, 1);
            }

            @Override
            public void onCancel() {
                sendResultBroadcast(activity, 2);
            }

            @Override
            public void onComplete(Object o) {
                sendResultBroadcast(activity, 0);
            }
        };
        Bundle bundle;
        if (TextUtils.equals(getPlatformName(), "qq")) {
            QQShareBundleBuilder wrapper = new QQShareBundleBuilder(content);
            bundle = wrapper.build();
            getApi().shareToQQ(activity, bundle, shareListener);
        } else {
            QZoneShareBundleBuilder wrapper = new QZoneShareBundleBuilder(content);
            bundle = wrapper.build();
            getApi().shareToQzone(activity, bundle, shareListener);
        }
    }

    /**
     * Throws before isSupported has run and again after release has cleared the API.
     */
    public QQShareApi getApi() {
        if (tencentApi == null) {
            throw new IllegalStateException("you should call register(Context context) first!");
        }
        return tencentApi;
    }



    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request codes 10103 and 10104 go to the share listener, and 11101 goes to the session
        // listener. Any other code is ignored.
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareApi.handleResult(requestCode, resultCode, data, shareListener);
        } else if (requestCode == 11101) {
            QQShareApi.handleResult(requestCode, resultCode, data, qqSessionListener);
        }
    }
}
