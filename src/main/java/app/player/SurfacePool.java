/*
 * Holds Surfaces keyed by int in a process-wide singleton. All map access goes through this
 * object's monitor, so any thread may add, read or remove. After register, a local "delete"
 * broadcast whose "delete_key" extra holds a key removes that entry. unregister clears the map and
 * stops listening, so call register before it.
 */
package app.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.netease.appcommon.RegisterReceiverUtils;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;

public class SurfacePool {

    private Map<Integer, Surface> surfaces;
    private static volatile SurfacePool sInstance;

    private SurfacePool() {
        this.surfaces = new HashMap<>();
    }

    /**
     * Double-checked locking on a volatile field creates one instance even when threads race.
     */
    public static SurfacePool getInstance() {
        if (sInstance == null) {
            synchronized (SurfacePool.class) {
                if (sInstance == null) {
                    sInstance = new SurfacePool();
                }
            }
        }
        return sInstance;
    }

    public synchronized Surface getSurface(int key) {
        return surfaces.get(key);
    }

    public void register() {
        IntentFilter filter = new IntentFilter("delete");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a receiver must declare whether it is exported; this one only accepts
            // broadcasts from this app.
            AppContext.getContext().registerReceiver(removeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            RegisterReceiverUtils.registerReceiver(AppContext.getContext(), removeReceiver, filter);
        }
    }

    public synchronized void putSurface(int key, Surface surface) {
        surfaces.put(key, surface);
        Log.d("SurfacePool", "putSurface, key: " + key + ", size: " + surfaces.size());
    }

    public void unregister() {
        // The map is cleared even though the receiver keeps its own registration until the next
        // line runs. Android throws if the receiver was never registered.
        synchronized (this) {
            surfaces.clear();
        }
        AppContext.getContext().unregisterReceiver(removeReceiver);
    }

    public synchronized void removeSurface(int key) {
        surfaces.remove(key);
        Log.d("SurfacePool", "removeSurface, key: " + key + ", size: " + surfaces.size());
    }

    /**
     * Created with the instance, so register and unregister always refer to the same receiver.
     */
    private BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "delete":
                    // A missing extra gives 0, which removes the entry stored under key 0.
                    int key = intent.getIntExtra("delete_key", 0);
                    removeSurface(key);
                    break;
            }
        }
    };

}
