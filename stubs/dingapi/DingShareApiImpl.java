// Stands in for the DingTalk share SDK's API implementation. The DingTalk app is never installed
// here: the api says so, and a share hands nothing over (returns false).
package dingapi;

import android.content.Context;

import dingshare.DingShareRequest;

public class DingShareApiImpl implements DingShareApi {
    private final String appId;

    public DingShareApiImpl(Context context, String appId, boolean checkSignature) {
        this.appId = appId;
    }

    @Override
    public boolean isAppInstalled() {
        return false;
    }

    @Override
    public boolean isApiSupported() {
        return false;
    }

    @Override
    public boolean shareToDingDing(DingShareRequest request) {
        return false;
    }

    @Override
    public boolean shareToOther(DingShareRequest request) {
        return false;
    }
}
