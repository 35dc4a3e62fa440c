// Stands in for the NetEase Yidun one-pass login SDK (com.netease.nis.quicklogin). The real SDK
// asks the SIM's carrier gateway, over mobile data, for the device's number and a login token. The
// carrier is read from the SIM as the SDK does; no carrier gateway is reachable from here, so the
// number prefetch and the token request report an error and no pre-login result becomes valid.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    /** Carrier codes of checkNetWork. */
    public static final int CT = 1;
    public static final int CM = 2;
    public static final int CU = 3;
    public static final int UNKNOWN = 5;

    private static final QuickLogin INSTANCE = new QuickLogin();

    private volatile boolean preLoginResultValid;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    /**
     * The carrier of the SIM, from its MCC+MNC: 1 China Telecom, 2 China Mobile, 3 China Unicom,
     * 5 any other or no SIM.
     */
    public int checkNetWork(Context context) {
        String operator = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = manager == null ? null : manager.getSimOperator();
        } catch (Throwable ignored) {
        }
        if (operator == null) {
            return UNKNOWN;
        }
        switch (operator) {
            case "46003":
            case "46005":
            case "46011":
                return CT;
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return CM;
            case "46001":
            case "46006":
            case "46009":
                return CU;
            default:
                return UNKNOWN;
        }
    }

    public boolean isPreLoginResultValid() {
        return preLoginResultValid;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        preLoginResultValid = false;
        listener.onGetMobileNumberError(null, "carrier gateway not reachable");
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError(null, "no valid pre-login result");
    }
}
