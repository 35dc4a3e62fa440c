/*
 * Sets up one shared instance from an app id, secret and optional config, then hands out tokens,
 * caching a successful one for a configured number of minutes. Every init overload ends in the
 * four-argument initV2, which checks its inputs, chooses the request URL, loads the native
 * library, starts device-ID collection, copies the config into static fields and builds the
 * requester. Tokens come either through a callback, with network work on a single background
 * thread and delivery on the main thread, or synchronously, but only off the main thread. Both
 * paths check the cache first and store cachedToken and cachedTime only when a request returns
 * 200.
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

public class NTESCSDevice {

    public static class InstanceHolder {
        public static final NTESCSDevice INSTANCE = new NTESCSDevice();
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Together with cachedTime, which is the wall-clock millisecond time when the token was
     * stored, this forms the token cache shared by both getToken variants.
     */
    public static volatile String cachedToken = null;

    public static volatile long cachedTime = 0;

    /**
     * Cache lifetime in minutes, clamped to 0..59 by initV2; 0 turns caching off.
     */
    public static volatile int cacheMinutes = 0;

    /**
     * This field and the flags below are written by initV2 before native setup and are read by
     * requestToken for every request.
     */
    public static String appId = "";

    public static String appSecret = "";

    public static boolean collectDevInfo = true;

    public static boolean overseas = false;

    public static boolean collectWifiInfo = false;

    public volatile boolean initialized = false;

    public DeviceRequester requester;

    public static NTESCSDevice get() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The deprecated boolean forms report true only for code 200, so callers cannot tell which
     * failure happened.
     */
    @Deprecated
    public boolean init(Context context, String appId) {
        return initV2(context, appId, "", null) == 200;
    }

    public int initV2(Context context, String appId) {
        return initV2(context, appId, "", null);
    }

    @Deprecated
    public boolean init(Context context, String appId,
                        String appSecret) {
        return initV2(context, appId, appSecret, null) == 200;
    }

    public int initV2(Context context, String appId, String appSecret) {
        return initV2(context, appId, appSecret, null);
    }

    @Deprecated
    public boolean init(Context context, String appId,
                        String appSecret, NTESCSConfig config) {
        return initV2(context, appId, appSecret, config) == 200;
    }

    /**
     * Besides the codes listed for the other init path, an empty appId gives 1007 and a rejected
     * custom URL gives 1009.
     */
    public int initV2(Context context, String appId,
                      String appSecret, NTESCSConfig config) {
        boolean initResult;
        synchronized (this) {
            if (context == null || TextUtils.isEmpty(appId)) {
                return 1007;
            }
            if (!DeviceIdHelper.isCurrentPackageMatch(context) || DeviceIdHelper.isIsolatedUid()) {
                return 1008;
            }
            // 防止重复 init
            if (initialized) {
                return 200;
            }
            if (config == null) {
                // A null config falls back to the defaults of a new NTESCSConfig.
                config = new NTESCSConfig();
            }
            String url = config.getUrl();
            // A custom URL must pass isAcceptedUrl; with no custom URL, one of two built-in
            // endpoints is chosen by the overseas setting.
            if (!TextUtils.isEmpty(url)) {
                if (!DeviceIdHelper.isAcceptedUrl(url)) {
                    return 1009;
                }
            } else {
                if (config.isOverseas()) {
                    url = decodeString(new char[]{}, "");
                } else {
                    url = decodeString(new char[]{}, "");
                }
            }
            try {
                String soName = decodeString(new char[]{}, "");
                new NativeLoader2(new DefaultLibraryNamer(), new NativeExtractor())
                        .loadLibraryAsync(context, soName, null, null);
            } catch (Exception e) {
                return 1010;
            }
            try {
                DeviceIdFetcher.start3(context);

                boolean isDev = config.isDevInfo();
                boolean isOverseas = config.isOverseas();
                boolean isCollectWifi = config.getCollectWifiInfo();
                // Stored before the native call, so requestToken can read these values once
                // initialized becomes true.
                NTESCSDevice.appId = appId;
                NTESCSDevice.appSecret = appSecret;
                collectDevInfo = isDev;
                overseas = isOverseas;
                collectWifiInfo = isCollectWifi;
                initialized = NativeCore.e6615a3e4d79(context, context.getAssets());

                requester = new DeviceRequester(
                        context.getApplicationContext(),
                        url,
                        config.getTimeout(),
                        config.getNetClient()
                );
                // The cache time is set only when native setup succeeded; for example, 90 becomes
                // 59 and -5 becomes 0.
                if (initialized) {
                    cacheMinutes = config.getCacheTime();
                    if (cacheMinutes <= 0) {
                        cacheMinutes = 0;
                    } else if (cacheMinutes >= 59) {
                        cacheMinutes = 59;
                    }
                }
            } catch (Exception ignored) {
            }
            initResult = initialized;
        }
        if (!initResult) {
            return 1011;
        }
        return 200;
    }

    /**
     * A cache hit calls back at once on the caller's thread with code 200; on a miss, the cache is
     * updated on the main thread right before the callback runs.
     */
    public void getToken(final NECallback callback) {
        if (callback == null) {
            throw new NEDeviceErrorException(decodeString(new char[]{}, ""));
        }
        if (!initialized) {
            callback.onResult(Result.fromCode(1003));
            return;
        }
        // The volatile field is read once, so the validity check and the returned token use the
        // same value.
        String token = cachedToken;
        if (isCacheValid(token)) {
            callback.onResult(new Result(200, token));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = requestToken();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getCode() == 200) {
                            cachedToken = result.getToken();
                            cachedTime = System.currentTimeMillis();
                        }
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Refuses the main thread with 1006 because requestToken blocks in awaitInit and fetchToken;
     * here the cache is updated on the calling thread.
     */
    public final Result getToken() {
        if (!initialized) {
            return Result.fromCode(1003);
        }
        Looper current = Looper.myLooper();
        if (current == Looper.getMainLooper()) {
            return Result.fromCode(1006);
        }
        String token = cachedToken;
        if (isCacheValid(token)) {
            return new Result(200, token);
        } else {
            Result result = requestToken();
            if (result.getCode() == 200) {
                cachedToken = result.getToken();
                cachedTime = System.currentTimeMillis();
            }
            return result;
        }
    }

    /**
     * For example, with cacheMinutes 5 and cachedTime 1,000,000 the token is valid at time
     * 1,250,000 (950,000 < 1,000,000) and expired at 1,300,000 (1,000,000 is not less); tokens
     * shorter than 20 chars never count.
     */
    public final boolean isCacheValid(String token) {
        int minutes = cacheMinutes;
        return minutes > 0
                && minutes <= 59
                &&
                !TextUtils.isEmpty(token)
                &&
                token.length() >= 20
                &&
                (System.currentTimeMillis() - ((long) minutes) * 60000L) < cachedTime;
    }

    public final Result requestToken() {
        // Waits for the ID fetcher, then sends both IDs together with the static config fields
        // copied in by initV2.
        DeviceIdFetcher.awaitInit();
        String did = DeviceIdFetcher.getFirstId();
        String extId = DeviceIdFetcher.getSecondId();
        return requester.fetchToken(did, extId, appId, appSecret, collectDevInfo, overseas, collectWifiInfo);
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decodeString(char[] chars, String keyStr) {
        // Same per-char transform as NEDevice.decodeString, with constants 130 and 126 in place of
        // 149 and 107; the array is changed in place, and a non-empty array needs a non-empty key.
        int keyLength = keyStr.length();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] <= 255) {
                int c = (((((((chars[i] << 7) | (chars[i] >> 1)) & 255) + i) & 255) ^ i) & 255)
                        + 130 & 255;
                chars[i] = (char) ((((((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 126) & 255)
                        << 5) & 255) | ((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 126) & 255) >> 3)
                        ^ keyStr.charAt(i % keyLength) & 255);
            } else {
                chars[i] =
                        (char) (((chars[i] ^ (keyStr.charAt(i % keyLength) & 255)) & 65535) & 65535);
            }
        }
        return new String(chars);
    }
}
