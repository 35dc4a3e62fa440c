/*
 * Wraps the identifier SDK. prepareSdk loads its native library and sets up SDK internals once per
 * process. requestOaid starts an identifier request and turns any non-success return code into the
 * callback's onFailed. The single instance comes from a lazy holder class.
 */
package oaid;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.getkeepsafe.relinker.ReLinker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;
import app.log2.DebugLog;

class OaidHelper {
    /**
     * Flipped before any work is done, so only the first prepareSdk call loads the library. Later
     * calls return true at once, whatever the first call's outcome.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private OaidHelper() {

    }

    private int initSdk(Context context, IIdentifierListener idIdListener) {
        return MdidSdkHelper.InitSdk(context, true, idIdListener);
    }

    public static OaidHelper getInstance() {
        return InstanceHolder.get();
    }

    @SuppressLint("TryCatchExceptionError")
    boolean prepareSdk() {
        try {
            if (initialized.compareAndSet(false, true)) {
                long initStartTime = System.currentTimeMillis();

                // A failure here is caught by the outer handler and makes prepareSdk return false.
                ReLinker.loadLibrary(AppContext.getContext(), "msaoaidsec");

                // Failures in this block are only printed, so prepareSdk still returns true.
                try {
                    // 通过反射把SDK内部的静态开关设为true
                    Class<?> cls = Class.forName("com.bun.miitmdid.e");
                    Field fieldB = cls.getDeclaredField("b");
                    fieldB.setAccessible(true);

                    Field fieldA = cls.getDeclaredField("a");
                    fieldA.setAccessible(true);

                    Constructor<?> constructor = cls.getDeclaredConstructor(new Class[]{boolean.class, long.class});
                    constructor.setAccessible(true);
                    constructor.newInstance(true, 5000L);

                    // Set with a null receiver, which works only for static fields.
                    fieldB.set(null, true);
                    fieldA.set(null, true);

                    MdidSdkHelper.setGlobalTimeout(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long initEntryInterval = System.currentTimeMillis() - initStartTime;
                DebugLog.logDebug("OaidMananger", String.format("initEntryInterval: %d", initEntryInterval));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @SuppressLint("TryCatchExceptionError")
    public int requestOaid(Context context, OaidCallback callback) {
        // Stays -1 if initSdk throws, which counts as a failure below.
        int ret = -1;

        try {
            ret = initSdk(context, new OaidIdsListener(callback));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Only 0, 1008610 and 1008614 count as success. Any other code, including -1, calls
        // onFailed synchronously before returning. OaidManager reads 1008614 to decide whether to
        // arm its timeout.
        if (ret == 0 || ret == 1008610 || ret == 1008614) {
            DebugLog.logMessage("MiitHelper", "result code = get oaid success");
        } else {
            // 获取oaid失败
            DebugLog.logMessage("MiitHelper", "fail code = " + ret);
            if (null != callback) {
                callback.onFailed();
            }
        }

        DebugLog.logDebug("OaidMananger", String.format("ret2: %d, currentThread: %s", ret, Thread.currentThread().getName()));

        return ret;
    }

    public interface OaidCallback {
        void onFailed();
    }

    /**
     * The instance is built when the holder class is first used, and class initialization makes
     * that thread-safe.
     */
    private static class InstanceHolder {
        private static OaidHelper instance = new OaidHelper();

        static OaidHelper get() {
            return instance;
        }
    }
}
