// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

/** SDK start-up events. */
public interface SdkLifecycleObserver {
    /** Hears true once NIMClient.initSDK has run. */
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}
