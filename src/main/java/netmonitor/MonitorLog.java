package netmonitor;

import android.util.Log;

import app.util4.AppUtils;

/**
 * Log of the network monitor; callers check isEnabled (debuggable builds) before writing.
 */
public class MonitorLog {

    public static final Logger logger = new Logger();

    public static class Logger {

        public boolean isEnabled() {
            return AppUtils.isDebuggable();
        }

        public void info(String msg) {
            Log.i("NetMonitor", msg);
        }
    }
}
