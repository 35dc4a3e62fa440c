/*
 * Receives router completion callbacks and router debugger log output. Errors are logged, and a
 * failure builds a user-facing message that is toasted only while router debugging is on.
 */
package com.netease.appservice.router;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util4.StringUtils;
import app.util4.ToastUtils;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;

import java.util.Arrays;

import app.AppContext;

import res.EventName;

/**
 * Router error callbacks. Only onError can show anything to the user.
 */
public class RouterErrorHandler implements OnCompleteListener, Debugger.Logger {
    @Override
    public void error(Object... objects) {
        // Joins every argument with "|", e.g. ("a", 3) is logged as "router error:a|3".
        Log.e("RouterListener", "router error:" + StringUtils.join(Arrays.asList(objects), "|"));
    }

    @Override
    public void onSuccess(@NonNull UriRequest request) {

    }

    @Override
    public void onError(@NonNull UriRequest request, int resultCode) {
        // A message attached to the request takes priority; the null default makes a missing one
        // fall through to the result-code switch below.
        String message = request.getStringField("com.sankuai.waimai.router.core.error.msg", null);
        if (TextUtils.isEmpty(message)) {
            // 403 and 404 get their own string resources, and any other code uses the generic
            // router error string.
            switch (resultCode) {
                case 403:
                    message = AppContext.getContext().getResources().getString(EventName.router_forbidden);
                    break;
                case 404:
                    message = AppContext.getContext().getResources().getString(EventName.router_not_found);
                    break;
                default:
                    message = AppContext.getContext().getResources().getString(EventName.router_error);
                    break;
            }
        }
        // The toast with the code and request uri appears only in router debug mode.
        // Otherwise the message is built but never shown.
        if (Debugger.isEnableDebug()) {
            // The code goes in parentheses after the message, e.g. message + "(404)", and the
            // request URI is on the second line.
            String msg = message + "(" + resultCode + ")";
            ToastUtils.show(msg + "\n" +
                    request.getUri().toString());
        }
    }
}
