/*
 * Static holder only: the private constructor blocks instances, the setters overwrite the flags,
 * and log forwards to DebugLog.
 */
package app.transition.base;

import app.log2.DebugLog;

/**
 * Process-wide transition flags, written by TransitionConfig, and the module's debug log.
 */
public final class TransitionSettings {

    private static final String TAG = "Transition";

    /**
     * The flag is volatile, so a value set on one thread is seen by reads on any other; both flags
     * start false.
     */
    private static volatile boolean clipEnabled = false;

    private static volatile boolean fadeEnabled = false;

    private TransitionSettings() {
    }

    public static void setClipEnabled(boolean enabled) {
        clipEnabled = enabled;
    }

    public static void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public static void log(String message) {
        DebugLog.d(TAG, message);
    }
}
