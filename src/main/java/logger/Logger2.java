/*
 * Wraps android.util.Log under a settable tag that defaults to NLogger. error, info and warn log
 * whatever the enabled flag says and return Log's result. setEnabled(true) also turns ExtensionLog
 * on, but setEnabled(false) leaves it unchanged.
 */
package logger;

import android.util.Log;

import app.extlog.ExtensionLog;

public class Logger2 {
    private boolean enabled = false;
    private String tag = "NLogger";

    public int error(String message) {
        return Log.e(this.tag, message);
    }

    public int error(String message, Throwable throwable) {
        return Log.e(this.tag, message, throwable);
    }

    public int info(String message) {
        return Log.i(this.tag, message);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            ExtensionLog.setEnabled(true);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int warn(String message) {
        return Log.w(this.tag, message);
    }
}
