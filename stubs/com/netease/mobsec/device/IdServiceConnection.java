// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. The connection used for the vendor id services (waits up to 10 s for the binder).
package com.netease.mobsec.device;

public class IdServiceConnection extends TimedServiceConnection {
    public IdServiceConnection() {
        super(10_000L);
    }
}
