/*
 * Singleton that weakly maps views to their owners and fills the map with each new activity's
 * decor view as activities are created. getOwner looks up a view's owner and yields null once the
 * owner has been collected or the view was never mapped. An ArrayIndexOutOfBoundsException raised
 * by the lookup is rethrown with a mixed and masked form of the view's hash code in its message.
 */
package app.viewtracking;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import events.EventBus;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import view.ActivityLifecycleListener;

public class ActivityViewTracker extends ActivityLifecycleListener {

    /**
     * Holder-class idiom: the instance is built, and registered on the event bus, only on the
     * first call, with class initialization guaranteeing a single instance.
     */
    public static ActivityViewTracker getInstance() {
        return ActivityViewTracker.InstanceHolder.instance;
    }

    private ActivityViewTracker() {
    }

    private static class InstanceHolder {
        static final ActivityViewTracker instance = new ActivityViewTracker();

        static {
            // Registration runs once, inside class initialization, so the instance is on the event
            // bus before getInstance returns.
            instance.register();
        }
    }

    /**
     * Scrambles the bits of a hash with shifts, adds and xors; its only use is building the
     * diagnostic message in getOwner.
     */
    private static int mixHash(int h) {
        h += (h << 15) ^ 0xffffcd7d;
        h ^= h >>> 10;
        h += h << 3;
        h ^= h >>> 6;
        h += (h << 2) + (h << 14);
        return h ^ (h >>> 16);
    }

    /**
     * Weakly maps views to their owners, such as an activity's decor view to the activity.
     */
    private final WeakHashMap<View, WeakReference<Object>> viewOwners = new WeakHashMap<>();

    private void register() {
        EventBus.getInstance().register(this);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // The window, and then its decor view, can each be null; the activity is mapped only when
        // both exist.
        Window w = activity.getWindow();
        if (null != w) {
            View view = w.getDecorView();
            if (null != view) {
                putOwner(view, activity);
            }
        }
    }

    public void putOwner(View view, Object owner) {
        if (null == view) {
            return;
        }
        // The owner is held weakly too, so the map never keeps an activity alive; putting the same
        // view again replaces its owner.
        viewOwners.put(view, new WeakReference<>(owner));
    }

    public Object getOwner(View view) {
        if (null == view) {
            return null;
        }
        try {
            WeakReference<Object> ref = viewOwners.get(view);
            // Null means either that the view was never mapped or that its owner has been
            // collected.
            return null != ref ? ref.get() : null;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Rethrow with the view's spread hash to help diagnose the failing lookup.
            int hash = mixHash(view.hashCode());
            // Clearing the sign bit gives a non-negative value; for example a hash of -1 masks to
            // 2147483647.
            int maskedHash = 0x7FFFFFFF & hash;
            throw new ArrayIndexOutOfBoundsException("hash = " + hash + ", masked = " + maskedHash + ", " + e.getMessage());
        }
    }
}
