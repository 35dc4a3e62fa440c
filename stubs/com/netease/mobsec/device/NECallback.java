// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Receives the answer of an asynchronous token request on the main thread.
package com.netease.mobsec.device;

import com.netease.mobsec.xs.network.Result;

public interface NECallback {
    void onResult(Result result);
}
