/*
 * Fetches two device identifiers in the background on Android 9 (API 28) and later. start3 starts
 * two threads. One asks DeviceIdHelper with a 2000 ms limit, the other asks DeviceIdHelper2, and
 * each stores its result in a volatile static field and counts down a shared two-count latch.
 * awaitInit blocks on that latch for up to three seconds. The getters then return the stored
 * value, or an empty string when it fails a format check.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceIdFetcher {

    /**
     * Each worker thread counts it down once, so it opens only after both have finished. It is
     * never reset, so it serves a single fetch per process.
     */
    public static final CountDownLatch initLatch = new CountDownLatch(2);
    public static volatile String firstId = null;
    public static volatile String secondId = null;
    public static final boolean isPieOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static volatile boolean started = false;

    public static synchronized void start3(Context context) {
        if (!isPieOrLater) return;

        // The started flag is checked under the class lock, so repeated calls start the threads
        // only once.
        if (started) return;
        started = true;
        // begin init
        final Context appContext = context;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = DeviceIdHelper.getIdInfo(appContext, 2000L).id;
                } catch (Exception ignored) {}

                // A failed lookup leaves firstId null, and getFirstId then returns an empty
                // string.
                firstId = id;
                if (initLatch == null) return;
                initLatch.countDown();
            }
        }).start();


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    secondId = DeviceIdHelper2.getDeviceId(appContext);
                } catch (Exception e) {
                    return;
                } finally {
                    if (initLatch == null) return;
                    // This is in finally, so the latch is counted down even when getDeviceId
                    // throws.
                    initLatch.countDown();
                }
            }
        }).start();
    }

    public static String getSecondId() {
        String secId = secondId;
        // A value that is empty, shorter than 16 chars or starts with the decoded prefix is
        // reported as an empty string.
        if(TextUtils.isEmpty(secId) || secId.length() < 16
                || secId.startsWith(DeviceIdHelper.decodeStringA(new char[]{}, ""))) {
            secId = "";
        }
        return secId;
    }

    public static void awaitInit() {
        if (!isPieOrLater) return;
        if (!started) return;

        try {
            if (initLatch != null) {
                // The timed await returns after three seconds even if a worker is still running,
                // and an interrupt is swallowed.
                initLatch.await(3, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ignore) { }
    }

    public static String getFirstId() {
        String fid = firstId;
        // Only a value of exactly 36 chars that matches the decoded pattern is returned.
        if(TextUtils.isEmpty(fid) || fid.length() != 36 || !fid.matches(DeviceIdHelper.decodeStringA(new char[]{}, ""))) {
            fid = "";
        }
        return fid;
    }
}
