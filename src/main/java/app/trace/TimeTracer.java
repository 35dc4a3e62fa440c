/*
 * Logs the wall-clock milliseconds between start and stop for a trace name, and does nothing
 * unless tracing is enabled at each call.
 */
package app.trace;

import androidx.collection.ArrayMap;

import java.util.Map;

import rl.AppLog;
import hl.DataReportInner;

public class TimeTracer {
    private static final Map<String, Long> startTimes = new ArrayMap<>();

    public static void start(String trace){
        if (!DataReportInner.getInstance().isTraceEnabled()) {
            return;
        }
        startTimes.put(trace, System.currentTimeMillis());
    }

    public static void stop(String trace){
        if (!DataReportInner.getInstance().isTraceEnabled()) {
            return;
        }
        // Removing the entry means each start is logged at most once, and a stop without a
        // recorded start logs nothing.
        Long start = startTimes.remove(trace);
        if (start == null) {
            return;
        }
        AppLog.logInfo("SimpleTracer", trace + " cost " + (System.currentTimeMillis() - start) + " ms.");
    }
}
