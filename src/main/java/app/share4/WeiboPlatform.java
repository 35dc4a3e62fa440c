/*
 * Share platform for Weibo. It uses the shared API from WeiboShareManager, taken once in the
 * constructor. The installation and support checks always pass. doShare sets shareMode to 1,
 * builds a message with WeiboMessageBuilder and hands it to the API. The host activity then
 * forwards its result to handleActivityResult, which turns it into a result broadcast: 0 complete,
 * 1 error, 2 cancel.
 */
package app.share4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;
import com.netease.cloudmusic.share.framework.WeiboShareManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

import share.ShareAction;

import sharelabels.ShareStringIds;

public class WeiboPlatform extends PlatformShare {
    private IWBAPI weiboApi;

    // 字段shareMode用来记录当前的分享渠道。
    private int shareMode;

    public WeiboPlatform(ShareConfig config) {
        super(config);
        // The API is fetched once here and used for every later share and result.
        weiboApi = WeiboShareManager.INSTANCE.getWbApi();
    }

    private void sendResultBroadcast(Context activity, int shareResult) {
        Intent intent = new Intent(ShareAction.ACTION_PLATFORM_RESULT);
        intent.putExtra("EXTRA_INT_SHARE_RESULT", shareResult);
        intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", getPlatformName());
        activity.sendBroadcast(intent);
    }

    @Override
    public String getName(Context context) {
        return context.getString(ShareStringIds.weiboName);
    }

    @Override
    public boolean isAppInstalled(Context context) {
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected boolean isSupported(Context context) {
        return true;
    }

    @Override
    protected void doShare(final Activity activity, ShareContent2 content) {
        // Marks the mode so that handleActivityResult sends the next result to the share callback.
        // Nothing here resets it afterwards.
        shareMode = 1;
        WeiboMessageBuilder wrapper = new WeiboMessageBuilder(content);
        WeiboMultiMessage mess = wrapper.build();
        weiboApi.shareMessage(activity, mess, false);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Does nothing at all when the shared API is null.
        if (weiboApi != null) {
            // shareMode is 0 until doShare has run, so earlier results go to authorization
            // handling instead.
            if (shareMode == 1) {
                weiboApi.doResultIntent(data, new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        sendResultBroadcast(activity, 0);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        sendResultBroadcast(activity, 1);
                    }

                    @Override
                    public void onCancel() {
                        sendResultBroadcast(activity, 2);
                    }
                });
            } else {
                // Results are passed on unchanged, so the API handles the authorization flow
                // itself.
                weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
            }
        }
    }
}
