// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. An id read from the system id service, with its flag.
package com.netease.mobsec.device;

public class IdInfo {
    public final String id;
    public final boolean flag;

    public IdInfo(String id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }
}
