package timing;

import android.os.SystemClock;

/**
 * Adds up the time between each start and the stop that follows it. A start while running and a
 * stop while stopped are ignored; getDuration includes the running stretch.
 */
public class DurationTimer {

    private long total;

    private long startTime = -1;

    public synchronized void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startTime >= 0) {
            total += SystemClock.elapsedRealtime() - startTime;
            startTime = -1;
        }
    }

    public synchronized long getDuration() {
        return startTime < 0 ? total : total + SystemClock.elapsedRealtime() - startTime;
    }
}
