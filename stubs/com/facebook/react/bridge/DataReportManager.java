// Stand-in for the event-tracing hook of this React Native build: the host installs one reporter.
package com.facebook.react.bridge;

import android.view.View;

import org.json.JSONException;

public class DataReportManager {
    /** Event-tracing calls that views and modules forward to the host app. */
    public interface RNReportInterface {
        void eventTracingLog(View view, String action, ReadableMap params, boolean useForRefer, boolean increaseActseq);

        WritableMap getEventTracingRefers(String key);

        void setEventTracing(View view, ReadableMap params) throws JSONException;
    }

    private static volatile RNReportInterface dataReport;

    private DataReportManager() {
    }

    public static void setDataReport(RNReportInterface report) {
        dataReport = report;
    }

    public static RNReportInterface getDataReport() {
        return dataReport;
    }
}
