/*
 * Receives result callbacks from the WeChat SDK, turns them into package-scoped broadcasts and
 * then closes itself. onCreate builds the event handler, creates the API with an app id read from
 * the share service, and passes it the launching intent. onNewIntent sends later intents through
 * the same API and handler. A successful login produces a broadcast carrying the auth code. A
 * share response produces a broadcast carrying a result code and the original transaction string.
 */
package com.netease.cheers.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.cloudmusic.share.framework.IShareService;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import app.AppContext;
import app.ServiceFacade;

public class WXEntryActivity extends Activity {
    private IWXAPI wxApi;
    private IWXAPIEventHandler mWxApiEventHandler;
    /**
     * Both actions are prefixed with the package name and computed when the class loads, so
     * AppContext must already hold a context by then.
     */
    public static final String shareResultAction = AppContext.getContext().getPackageName() + "ACTION_SHARE_RESULT_SHARE_TRANSFER";
    public static final String loginResultAction = AppContext.getContext().getPackageName() + "ACTION_PLATFORM_LOGIN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mWxApiEventHandler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                String[] parts;
                int type = baseResp.getType();
                String transactionKey = "transaction";
                // Only a successful login is broadcast; a login response with any other error code
                // sends nothing and just finishes.
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        Intent intent = new Intent(WXEntryActivity.loginResultAction);
                        intent.putExtra("EXTRA_STRING_TARGET_PLATFORM", "wxsession");
                        intent.putExtra("EXTRA_INT_SHARE_RESULT", 0);
                        intent.putExtra("EXTRA_STRING_EXTRA_AUTH_CODE", resp.code);
                        // Restricting the intent to this package keeps the auth code inside the
                        // app.
                        intent.setPackage(WXEntryActivity.this.getPackageName());
                        WXEntryActivity.this.sendBroadcast(intent);
                    }
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // The transaction must split on #sep# into at least four parts, and the first
                    // two parts must be integers.
                    parts = baseResp.transaction.split("#sep#");
                    if (parts.length < 4) {
                        return;
                    }
                    try {
                        Integer.parseInt(parts[0]);
                    } catch (NumberFormatException e) {
                        HashMap hashMap = new HashMap();
                        hashMap.put(transactionKey, baseResp.transaction);
                        throw e;
                    }
                    // The parsed value is discarded, so the call only checks the part: a
                    // non-numeric second part throws NumberFormatException out of the callback.
                    Integer.parseInt(parts[1]);
                    int errCode = baseResp.errCode;
                    // 0 = success, 1 = failure, 2 = cancelled by user
                    int result = errCode != BaseResp.ErrCode.ERR_USER_CANCEL ? errCode != BaseResp.ErrCode.ERR_OK ? 1 : 0 : 2;
                    Intent shareIntent = new Intent(WXEntryActivity.shareResultAction);
                    shareIntent.putExtra("EXTRA_INT_SHARE_RESULT", result);
                    shareIntent.putExtra("EXTRA_STRING_SHARE_TRANSACTION", baseResp.transaction);
                    shareIntent.setPackage(WXEntryActivity.this.getPackageName());
                    WXEntryActivity.this.sendBroadcast(shareIntent);
                }
                // Reached for login responses and for share responses that passed the transaction
                // checks.
                WXEntryActivity.this.finish();
            }
        };
        this.wxApi = WXAPIFactory.createWXAPI(this, ServiceFacade.getService(IShareService.class).getConfig("WEIXIN_APP_ID_RELEASE_KEY"), true);
        this.wxApi.handleIntent(getIntent(), this.mWxApiEventHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.wxApi != null) {
            this.wxApi.handleIntent(intent, this.mWxApiEventHandler);
        }
    }
}
