/*
 * Binds to a service in another installed package, reads a token through its binder interface, and
 * always unbinds before it returns. The package to bind comes from DeviceIdHelper.getBestDeviceId,
 * and any failure along the way, whether the package is missing, the bind is refused or a remote
 * call fails, ends in a null result instead of an exception.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceConnector {
    /**
     * Both static strings are computed once, when the class is initialized.
     */
    public final static String serviceAction = decodeStringL(new char[]{}, "");

    public final static String servicePackage = decodeStringL(new char[]{}, "");

    /**
     * At most three threads and a 2048-slot queue; once the queue is full, DiscardPolicy drops new
     * tasks without any exception.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(2048), new ThreadPoolExecutor.DiscardPolicy());

    public static final class ServiceInfo {
        public final String token;

        /**
         * Only the token is kept; the isCollect argument is not stored.
         */
        public ServiceInfo(String token, boolean isCollect) {
            this.token = token;
        }
    }

    public static ServiceInfo queryService(Context context) {
        try {
            // Checks that the target package is installed; NameNotFoundException turns into a null
            // result before any bind is tried.
            context.getPackageManager().getPackageInfo(DeviceIdHelper.getBestDeviceId(context), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return null;
        }

        final IdServiceConnection conn = new IdServiceConnection();
        final Intent intent = new Intent(decodeStringL(new char[]{}, ""));
        intent.setPackage(DeviceIdHelper.getBestDeviceId(context));
        // When bindService returns false, no connection was registered, so the method returns
        // without unbinding.
        if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            final IBinder binder = conn.getBinder();
            final ServiceInterface iface;
            // A missing binder leaves iface null and ends in the catch below.
            if (binder == null) {
                iface = null;
            } else {
                IInterface local = binder.queryLocalInterface("");
                // An implementation in the same process is used directly; otherwise calls go
                // through a Stub.Proxy over the binder.
                if (local != null && local instanceof ServiceInterface) {
                    iface = (ServiceInterface) local;
                } else {
                    iface = new ServiceInterface.Stub.Proxy(binder);
                }
            }
            return new ServiceInfo(iface.getToken(), iface.isCollect());
        } catch (Exception ignored) {
        } finally {
            try {
                // Runs on both the success and the failure path after a successful bind; an
                // exception from unbinding is ignored.
                context.unbindService(conn);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decodeStringL(char[] chars, String keyStr) {
        // Same per-char transform as in NEDevice.decodeString, with constants 148 and 108, written
        // as a while loop; the array is changed in place.
        int keyLength = keyStr.length();
        int i = 0;
        while (i < chars.length) {
            if (chars[i] <= 255) {
                int c = (((((((chars[i] << 7) | (chars[i] >> 1)) & 255) + i) & 255) ^ i) & 255)
                        + 148 & 255;
                chars[i] = (char) ((((((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 108) & 255)
                        << 5) & 255) | ((((((c << 7) & 255) ^ ((c >> 1) & 255)) & 255) - 108) & 255) >> 3)
                        ^ keyStr.charAt(i % keyLength) & 255);
            } else {
                chars[i] =
                        (char) (((chars[i] ^ (keyStr.charAt(i % keyLength) & 255)) & 65535) & 65535);
            }
            i++;
        }
        return new String(chars);
    }
}
