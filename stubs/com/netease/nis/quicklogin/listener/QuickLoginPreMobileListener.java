// Stands in for the Yidun one-pass login SDK's number prefetch listener (see QuickLogin).
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String token, String mobileNumber);

    public abstract void onGetMobileNumberError(String token, String msg);
}
