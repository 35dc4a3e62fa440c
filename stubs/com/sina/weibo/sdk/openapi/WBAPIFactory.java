// Stands in for the Weibo share SDK's API factory (com.sina.weibo.sdk.openapi.WBAPIFactory).
// The Weibo app is never installed here: a share starts nothing, and the result handed back to
// doResultIntent carries no Weibo response, so the callback hears onError (not installed),
// unless the intent carries the SDK's result code (0 done, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    /** Extra holding the Weibo app's result code in the intent it returns. */
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_RESP_ERRSTR = "_weibo_resp_errstr";

    private static volatile WeiboMultiMessage lastMessage;

    private WBAPIFactory() {
    }

    /** The message the last share handed over, which no Weibo app takes. */
    public static WeiboMultiMessage lastMessage() {
        return lastMessage;
    }

    public static IWBAPI createWBAPI(Context context) {
        return new Api();
    }

    private static final class Api implements IWBAPI {
        private AuthInfo authInfo;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            // No Weibo app to hand the message to.
            lastMessage = message;
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (callback == null) {
                return;
            }
            if (data == null || !data.hasExtra(EXTRA_RESP_ERRCODE)) {
                callback.onError(new UiError(-1, "weibo not installed", null));
                return;
            }
            int code = data.getIntExtra(EXTRA_RESP_ERRCODE, 2);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra(EXTRA_RESP_ERRSTR), null));
            }
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            // No authorization was started, so there is nothing to finish.
        }
    }
}
