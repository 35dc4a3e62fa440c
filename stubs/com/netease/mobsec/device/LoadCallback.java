// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Result of an asynchronous library load.
package com.netease.mobsec.device;

public interface LoadCallback {
    void loaded();

    void failed(Throwable t);
}
