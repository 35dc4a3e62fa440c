// Stands in for the NetEase device id SDK's SecException (com.netease.is.deviceid): a failure of
// the SDK's own work, e.g. loading its native library, carrying the SDK's numeric error code.
package com.netease.is.deviceid;

public class SecException extends Exception {

    private final int code;

    public SecException(int code) {
        super("device id sdk error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
