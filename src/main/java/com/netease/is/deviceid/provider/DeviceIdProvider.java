/*
 * Lazily creates one provider that looks up identifier components in a DeviceIdRegistry. While it
 * is being built, it initializes the shared default source, which loads a native library through
 * NativeLibLoader.
 */
package com.netease.is.deviceid.provider;

import android.content.Context;

import com.netease.is.deviceid.provider.adapter.DeviceIdAdapter;
import com.netease.is.deviceid.provider.source.DeviceIdSource;
import com.netease.is.deviceid.provider.source.DeviceIdSourceImpl;

public class DeviceIdProvider {
    private DeviceIdRegistry registry;
    private static volatile DeviceIdSource defaultSource;
    private static volatile DeviceIdProvider instance;
    private Context appContext;

    private DeviceIdProvider(final Context appContext) {
        this.registry = DeviceIdRegistry.getInstance(appContext);
        this.appContext = appContext;
        getDefaultSource().initialize(appContext);
    }

    private DeviceIdComponent queryComponent(int cmp){
        return this.registry.getComponent(cmp);
    }
    public DeviceIdAdapter getAdapter() {
        // Asks the registry for component 5 and casts the result, so an object of another type
        // makes the cast throw.
        return (DeviceIdAdapter)this.queryComponent(5);
    }

    public static DeviceIdSource getDefaultSource() {
        if (defaultSource == null) {
            defaultSource = new DeviceIdSourceImpl();
        }
        return defaultSource;
    }


    public static DeviceIdProvider getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // A null context yields null only while no instance exists; once one is built, it is
        // returned for any argument.
        if (context == null) {
            return null;
        }

        // Any Throwable from construction, including a link error raised by native loading, makes
        // this return null and leaves instance unset, so a later call can try again.
        try {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider(context);
                }
            }
        } catch (Throwable t) {
            return null;
        }

        return instance;
    }

}
