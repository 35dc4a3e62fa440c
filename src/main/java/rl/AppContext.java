package rl;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

public class AppContext {
    private static volatile Context appContext;
    private static volatile Application application;
    /**
     * Becomes true once an Application is found or the reflective lookup throws. If the lookup
     * returns null without throwing, the next call tries again.
     */
    private static volatile boolean initialized;

    @Nullable
    public static Context getContext() {
        if (appContext == null) {
            // A context set through setContext is kept and never replaced by the lookup.
            appContext = loadApplication();
        }
        return appContext;
    }

    private static Application loadApplication() {
        if (!initialized) {
            synchronized (AppContext.class) {
                if (!initialized) {
                    try {
                        // ActivityThread.currentApplication is a hidden platform method reached by
                        // reflection, and it may return null before the application is created.
                        final Class<?> clazz = Class.forName("android.app.ActivityThread");
                        Method method = clazz.getMethod("currentApplication");
                        application = (Application) method.invoke(null);
                        if (application != null) {
                            initialized = true;
                        }
                    } catch (Throwable e) {
                        initialized = true;
                        e.printStackTrace();
                    }
                }
            }
        }
        return application;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
