/*
 * Measures how long the app stays in the foreground, as one shared instance. onAppIn starts the
 * DurationTimer and onAppOut stops it. getDuration, visible only within this package, reads the
 * measured time, so it depends on that start and stop order.
 */
package com.netease.cloudmusic.datareport.app;

import rl.AppLog;
import timing.DurationTimer;

public class AppDurationTimer implements AppEventReporter.DiagnoseConfig {
    private DurationTimer durationTimer = new DurationTimer();

    private AppDurationTimer() {
    }

    public static AppDurationTimer getInstance() {
        return InstanceHolder.instance;
    }

    long getDuration() {
        return durationTimer.getDuration();
    }

    @Override
    public void onAppIn() {
        durationTimer.start();
    }

    @Override
    public void onAppOut(boolean killed) {
        AppLog.logInfo("AppDurationTimer", "onAppOut");
        durationTimer.stop();
    }

    /**
     * Class initialization creates the single instance when getInstance is first called.
     */
    private static class InstanceHolder {
        private static AppDurationTimer instance = new AppDurationTimer();

    }


}
