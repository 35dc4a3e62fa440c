// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Thrown for a misuse of the API, such as a null callback.
package com.netease.mobsec.device;

public class NEDeviceErrorException extends RuntimeException {
    public NEDeviceErrorException(String message) {
        super(message);
    }
}
