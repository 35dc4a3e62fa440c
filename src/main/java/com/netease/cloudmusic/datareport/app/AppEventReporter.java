package com.netease.cloudmusic.datareport.app;

/**
 * App-level events of the data report.
 */
public class AppEventReporter {

    /**
     * Told when the app comes to the foreground and when it leaves it (killed: the process is
     * ending).
     */
    public interface DiagnoseConfig {
        void onAppIn();

        void onAppOut(boolean killed);
    }
}
