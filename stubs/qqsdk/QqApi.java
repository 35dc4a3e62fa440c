// Stands in for the QQ login SDK's entry point (Tencent open SDK), under the package name the app
// imports. The SDK signs in by handing over to the QQ app; the QQ app is not installed here, so a
// login reports an error to its listener and no session becomes valid.
package qqsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class QqApi {
    /** The SDK's error code for a missing QQ app. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean permissionGranted;

    private final String appId;

    private QqApi(String appId) {
        this.appId = appId;
    }

    /** Whether the user agreed to the SDK collecting device data, and the device model it may send. */
    public static void setPermissionGranted(boolean granted, String model) {
        permissionGranted = granted;
    }

    public static QqApi createInstance(String appId, Context context) {
        return new QqApi(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, QqUiListener listener) {
        listener.onError(new QqUiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
    }

    /** Hands a result the QQ app sent back to the listener; no login is ever pending here. */
    public static boolean handleResultData(int requestCode, int resultCode, Intent data, QqUiListener listener) {
        return false;
    }
}
