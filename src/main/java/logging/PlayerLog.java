package logging;

import app.log2.DebugLog;

/**
 * Log of the video player service and its client connection: one line per event, tagged with the
 * component that wrote it, through the app's debug log.
 */
public class PlayerLog {

    public static void log(String tag, String message) {
        DebugLog.log(tag, message);
    }
}
