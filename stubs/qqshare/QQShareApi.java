// Stands in for the QQ share SDK's entry point (Tencent open SDK), under the package name the app
// imports. The SDK shares by handing the bundle over to the QQ app; the QQ app is not installed
// here, so every share reports an error to its listener and no result ever comes back.
package qqshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class QQShareApi {
    /** The SDK's error code for a missing QQ app. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private QQShareApi(String appId) {
        this.appId = appId;
    }

    public static QQShareApi create(String appId, Context context) {
        return new QQShareApi(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, QQUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, QQUiListener listener) {
        notInstalled(listener);
    }

    /** Hands a result the QQ app sent back to the listener; no share is ever pending here. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, QQUiListener listener) {
        return false;
    }

    private static void notInstalled(QQUiListener listener) {
        if (listener != null) {
            listener.onError(new QQUiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
