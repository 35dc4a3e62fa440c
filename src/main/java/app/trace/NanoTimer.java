/*
 * Accumulates elapsed time per tag using System.nanoTime. start stamps a tag's record, and stop
 * adds the interval to its total and count, then clears the stamp. Records are created on first
 * use in a static map and are never removed here.
 */
package app.trace;

import androidx.collection.ArrayMap;

import java.util.Map;

public class NanoTimer {
    private static Map<String, TimerRecord> timers = new ArrayMap<>();

    private static class TimerRecord {
        int count = 0;
        long totalTime = 0;
        long startTime = -1;
    }

    public static void start(String tag) {
        long now = System.nanoTime();
        getRecord(tag).startTime = now;
    }

    public static long stop(String tag) {
        long now = System.nanoTime();
        TimerRecord record = getRecord(tag);
        long startTime = record.startTime;
        // A stop with no pending start returns -1 and leaves the record unchanged. A second start
        // before stop overwrites the stamp.
        if (startTime == -1) {
            return -1;
        }
        ++record.count;
        long intervalTime = now - startTime;
        record.totalTime += intervalTime;
        record.startTime = -1;
        return intervalTime;
    }

    private static TimerRecord getRecord(String tag) {
        TimerRecord record = timers.get(tag);
        if (record == null) {
            record = new TimerRecord();
            timers.put(tag, record);
        }
        return record;
    }
}
