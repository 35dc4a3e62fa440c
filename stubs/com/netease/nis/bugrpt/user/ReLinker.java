// Stand-in for the crash reporter SDK's native loader (com.netease.nis.bugrpt.user.ReLinker). It asks
// the system for the library and reports whether it loaded; a library that is not there (as on the
// host JVM under Robolectric) answers false instead of throwing, so callers take their no-native path.
package com.netease.nis.bugrpt.user;

import android.content.Context;

public final class ReLinker {

    private ReLinker() {
    }

    public static boolean loadLibrary(Context context, String library) {
        if (context == null || library == null || library.length() == 0) {
            return false;
        }
        try {
            System.loadLibrary(library);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
