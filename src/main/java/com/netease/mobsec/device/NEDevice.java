/*
 * Sets up one shared instance that loads a native library, starts device-ID collection and runs
 * native setup, then hands out tokens for a 32-character business id. init must return 200 before
 * getToken does any work, because getToken checks the volatile initialized flag and requestToken
 * uses the requester that init builds. Each token request runs on a single background thread,
 * waits for the ID fetcher, and posts its result back to the main thread.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mobsec.xs.network.Result;
import com.netease.mobsec.xs.poly.NativeCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NEDevice {

    /**
     * The holder class is initialized by the JVM only on the first get(), which gives lazy,
     * thread-safe creation of the single instance without a lock.
     */
    public static class InstanceHolder {
        public static final NEDevice INSTANCE = new NEDevice();
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread runs token requests one at a time, in the order they were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so that getToken, which reads it without the lock, sees the value init wrote.
     */
    public volatile boolean initialized = false;

    public DeviceRequester requester;

    public static NEDevice get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns 1007 for a null context, 1008 for a package mismatch or an isolated process, 1010 if
     * the loader call throws, 1011 if native setup did not succeed, and 200 otherwise.
     */
    public int init(Context context) {
        boolean initResult;
        synchronized (this) {
            if (context == null) {
                return 1007;
            }
            if (!DeviceIdHelper.isCurrentPackageMatch(context) || DeviceIdHelper.isIsolatedUid()) {
                return 1008;
            }
            // 防止重复 init
            if (initialized) {
                // A repeated call returns success without loading or starting anything a second
                // time.
                return 200;
            }
            try {
                String soName = decodeString(new char[]{}, "");
                new NativeLoader2(new DefaultLibraryNamer(), new NativeExtractor())
                        .loadLibraryAsync(context, soName, null, null);
            } catch (Exception e) {
                return 1010;
            }
            // Exceptions in this block are swallowed, so the result depends only on what
            // initialized holds afterwards; if the native call throws, it stays false and init
            // returns 1011.
            try {
                DeviceIdFetcher.start3(context);
                initialized = NativeCore.e6615a3e4d79(context, context.getAssets());

                String url = decodeString(new char[]{}, "");
                requester = new DeviceRequester(
                        context.getApplicationContext(),
                        url,
                        5000,
                        null
                );
            } catch (Exception ignored) {
            }
            // Copied while the lock is held, so the check after the lock is released uses this
            // snapshot.
            initResult = initialized;
        }
        if (!initResult) {
            return 1011;
        }
        return 200;
    }

    public void getToken(String bizId, NECallback callback) {
        getToken(bizId, "", callback);
    }

    /**
     * The null-callback, not-initialized (1003) and bad-bizId (1007) outcomes are delivered at
     * once on the caller's thread, while a real request is delivered later on the main thread; for
     * example, a 31-character bizId gets 1007 without any request.
     */
    public void getToken(final String bizId, final String tag, final NECallback callback) {
        if (callback == null) {
            throw new NEDeviceErrorException(decodeString(new char[]{}, ""));
        }
        if (!initialized) {
            callback.onResult(Result.fromCode(1003));
            return;
        }
        if (TextUtils.isEmpty(bizId) || bizId.length() != 32) {
            callback.onResult(Result.fromCode(1007));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = requestToken(bizId, tag);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    private Result requestToken(String bizId, String tag) {
        // Blocks this executor thread until the ID fetcher is ready, so a later request waits
        // behind any earlier one.
        DeviceIdFetcher.awaitInit();
        String did = DeviceIdFetcher.getFirstId();
        String extId = DeviceIdFetcher.getSecondId();
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        return requester.fetchToken(did, extId, bizId, tag, true, false, false);
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decodeString(char[] chars, String keyStr) {
        // Each char up to 255 is rotated right by one bit within 8 bits, has the index added and
        // then XORed in, has 149 added, is rotated again, has 107 subtracted, is rotated left by
        // five, and is finally XORed with the low byte of the key char at i % keyLength. For
        // example, char 2 at index 0 becomes 28 XOR that key byte. Chars above 255 are only XORed
        // with the key byte. The array is changed in place, and a non-empty array needs a
        // non-empty key, or the modulo divides by zero.
        int keyLength = keyStr.length();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] <= 255) {
                int c = (((((((chars[i] << 7) | (chars[i] >> 1)) & 255) + i) & 255) ^ i) & 255)
                        + 149 & 255;
                chars[i] = (char) ((((((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 107) & 255)
                        << 5) & 255) | ((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 107) & 255) >> 3)
                        ^ keyStr.charAt(i % keyLength) & 255);
            } else {
                chars[i] =
                        (char) (((chars[i] ^ (keyStr.charAt(i % keyLength) & 255)) & 65535) & 65535);
            }
        }
        return new String(chars);
    }
}
