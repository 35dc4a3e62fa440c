// Stand-in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk): a failure on the
// client side (file not readable, network error) before the service answered.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
