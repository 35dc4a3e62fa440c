/*
 * Gets the device identifier from memory, then from shared preferences, then by an SDK request.
 * The result goes to an optional callback at most once per fetchOaid call. A failed SDK setup or
 * request stores an empty string in memory and in preferences. On the request path, the method
 * returns whatever value is held at that moment. The callback is then fired on failure or by a
 * one-second timeout on the main thread.
 */
package oaid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.log2.DebugLog;
import app.util4.SharedPreferenceProvider;

public class OaidManager {
    /**
     * Volatile because the main-thread timeout reads it and the calling thread writes it.
     */
    private volatile String oaid;
    private volatile boolean hasInit;
    private Handler handler;

    private OaidManager() {
    }

    /**
     * getAndSet returns the old value, so only the first path that reaches this with a given flag
     * fires the callback. A null callback leaves the flag unset.
     */
    private void callOnce(@Nullable Function1<String, Unit> callback, String str, AtomicBoolean receivedResponseFlag) {
        if (callback != null && !receivedResponseFlag.getAndSet(true)) {
            callback.invoke(str);
        }
    }

    /**
     * Synchronized lazy creation of one main-looper Handler. The timeout is posted and removed
     * through the same object and always runs on the main thread.
     */
    private synchronized Handler ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    public static OaidManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Compares fixed brand, manufacturer and model strings; on a matching device fetchOaid reports
     * null without touching the SDK.
     */
    private boolean isWindowsSubsystem() {
        return "Windows".equals(Build.BRAND) && "Microsoft Corporation".equals(Build.MANUFACTURER)
                && "Subsystem for Android(TM)".equals(Build.MODEL);
    }

    @Nullable
    public String fetchOaid(@Nullable Context context, @Nullable Function1<String, Unit> callback) {
        if (isWindowsSubsystem()) {
            DebugLog.logDebug("OaidMananger", "phone not support oaid");

            if (callback != null) {
                callback.invoke(null);
            }

            return null;
        }

        // 针对回调多次的处理
        final AtomicBoolean receivedResponseFlag = new AtomicBoolean(false);

        // 从内存中读取Oaid
        if (this.oaid != null && !this.oaid.isEmpty()) {
            DebugLog.logDebug("OaidMananger", String.format("Memory mOaid: %s", this.oaid));
            callOnce(callback, this.oaid, receivedResponseFlag);

            return this.oaid;
        }

        // 从sp中读取Oaid
        this.oaid = SharedPreferenceProvider.getMultiProcessPreferences().getString("launchscreen.oaid", null);
        if (this.oaid != null && !this.oaid.isEmpty()) {
            DebugLog.logDebug("OaidMananger", String.format("Sp mOaid: %s", this.oaid));

            callOnce(callback, this.oaid, receivedResponseFlag);

            return this.oaid;
        }

        if (!hasInit) {
            // Without a context the SDK is not prepared, so null is reported and hasInit stays
            // false for a later call.
            if (context == null) {
                callOnce(callback, null, receivedResponseFlag);
                return null;
            }

            if (!OaidHelper.getInstance().prepareSdk()) {
                // sdk init fail
                hasInit = false;
                this.oaid = "";

                try {
                    SharedPreferenceProvider.getMultiProcessPreferences().edit().putString("launchscreen.oaid", this.oaid).apply();
                } catch (Throwable e) {
                    // ignore
                }

                callOnce(callback, this.oaid, receivedResponseFlag);
                return this.oaid;
            }

            this.hasInit = true;
        }

        DebugLog.logDebug("OaidMananger", String.format("mHasInit: %s", this.hasInit));

        // 走到这里mHasInit肯定是true
        if (this.oaid != null && !this.oaid.isEmpty() || !hasInit) {
            callOnce(callback, this.oaid, receivedResponseFlag);
        } else {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    DebugLog.logDebug("OaidMananger", "oaid: " + oaid + ", form time out");

                    callOnce(callback, oaid == null ? "" : oaid, receivedResponseFlag);
                }
            };

            // On failure, requestOaid calls onFailed synchronously, and that sets the flag. So the
            // timeout is posted only when the code is 1008614 and no answer has arrived yet.
            if (OaidHelper.getInstance().requestOaid(context, new OaidHelper.OaidCallback() {
                @Override
                public void onFailed() {
                    // Cancels a pending timeout before the failure result is stored and reported.
                    ensureHandler().removeCallbacks(runnable);

                    oaid = "";

                    DebugLog.logDebug("OaidMananger", String.format("onIdsFailed, mOaid: %s", oaid));

                    try {
                        SharedPreferenceProvider.getMultiProcessPreferences().edit().putString("launchscreen.oaid", oaid).apply();
                    } catch (Throwable e) {
                        // ignore
                    }

                    callOnce(callback, oaid, receivedResponseFlag);
                }
            }) == 1008614 && !receivedResponseFlag.get()) {
                // After 1000 ms the runnable reports the held value, or an empty string when it is
                // null, unless another path has already answered.
                ensureHandler().postDelayed(runnable, 1000);
            }
        }

        DebugLog.logDebug("OaidMananger", String.format("upon return, show mOaid: %s", this.oaid));

        // On the request path this may still be null or empty.
        return this.oaid;
    }

    private static class InstanceHolder {
        private static OaidManager instance = new OaidManager();

        static OaidManager get() {
            return instance;
        }
    }
}
