// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Requests a token from the token service. The request body is built and signed by the native
// core; without it (the native library did not load) no request can be made and the answer is
// 1011, the SDK's "native core not initialized" code.
package com.netease.mobsec.device;

import android.content.Context;

import com.netease.mobsec.xs.network.Result;

public class DeviceRequester {
    private final Context context;
    private final String url;
    private final int timeout;
    private final Object netClient;

    public DeviceRequester(Context context, String url, int timeout, Object netClient) {
        this.context = context;
        this.url = url;
        this.timeout = timeout;
        this.netClient = netClient;
    }

    public Result fetchToken(String did, String extId, String appId, String appSecret,
                             boolean collectDevInfo, boolean overseas, boolean collectWifiInfo) {
        return Result.fromCode(1011);
    }
}
