// Stands in for the crash reporter SDK's CrashHandler (com.netease.nis.bugrpt). There is no crash
// server here: a caught exception handed over for upload is written to the log instead.
package com.netease.nis.bugrpt;

import android.util.Log;

public final class CrashHandler {

    private CrashHandler() {
    }

    public static void uploadCatchedException(Throwable throwable) {
        Log.e("CrashHandler", "caught exception", throwable);
    }
}
