/*
 * Keeps one process-wide binding to VideoPlayService and hands out players through the
 * IPlayerManager proxy that the service returns. bindLiveService and unbindLiveService count
 * requests, so the binding is released only when the count falls to zero, and rebindLiveService
 * runs the two in sequence. On connect, the proxy is stored, a death link is set that notifies
 * crash callbacks and rebinds, and the service callbacks are told. Player lookups return null when
 * there is no proxy or when a remote call fails. Bind state changes run under the instance lock,
 * and the callback lists are copy-on-write.
 */
package video.player;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.util4.ProcessNameUtils;
import app.video.IPlayerManager;
import app.video.VideoPlayer;
import com.netease.cloudmusic.video.service.VideoPlayService;
import logging.PlayerLog;
import app.AppContext;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayConnection {
    private static volatile VideoPlayConnection instance;
    /**
     * Counts outstanding bind requests: each bindLiveService raises it, each unbindLiveService
     * lowers it, and it is reset to 0 when the binding is released.
     */
    private int bindRequestCount = 0;
    /**
     * Set true on connect and false on disconnect by the ServiceConnection built below.
     */
    private boolean connected;
    /**
     * Holds the proxy from the last connect. onServiceDisconnected does not clear it, so later
     * calls reach the old proxy, and a failure there surfaces as a RemoteException that the
     * getters turn into null.
     */
    private IPlayerManager playerManager;
    /**
     * Copy-on-write lets the connection callbacks iterate a snapshot while callbacks are added or
     * removed, even from inside a callback.
     */
    private CopyOnWriteArrayList<RemoteCrashCallback> remoteCrashCallbacks;
    private Intent serviceIntent;
    private ServiceConnection serviceConnection;
    private CopyOnWriteArrayList<ServiceCallback> serviceCallbacks;

    public interface RemoteCrashCallback {
        void onRemoteCrash();
    }

    public interface ServiceCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * With one request, the unbind drops the count to 0 and releases the binding, then the bind
     * raises it to 1 and binds again. With two requests, the unbind only lowers the count to 1,
     * and the bind calls bindService again and restores 2. Holding the lock keeps other binds and
     * unbinds from running between the two steps.
     */
    public synchronized void rebindLiveService() {
        PlayerLog.log("VideoPlayConnection", "reBindLiveService");
        unbindLiveService();
        bindLiveService();
    }

    public static VideoPlayConnection getInstance() {
        // Double-checked locking on a volatile field creates at most one instance, whose intent
        // and ServiceConnection every bind and unbind reuse.
        if (instance == null) {
            synchronized (VideoPlayConnection.class) {
                if (instance == null) {
                    instance = new VideoPlayConnection();
                }
            }
        }
        return instance;
    }

    private VideoPlayConnection() {
        this.serviceCallbacks = new CopyOnWriteArrayList<>();
        this.remoteCrashCallbacks = new CopyOnWriteArrayList<>();
        this.serviceIntent = new Intent(AppContext.getContext(), VideoPlayService.class);
        createServiceConnection();
    }

    public synchronized void bindLiveService() {
        PlayerLog.log("VideoPlayConnection", "bindLiveService, bindRequest: " + this.bindRequestCount + ", process: " + ProcessNameUtils.getProcessName());
        try {
            // A count pushed below 0 by extra unbinds is reset, so this bind counts
            // as 1.
            if (this.bindRequestCount < 0) {
                this.bindRequestCount = 0;
            }
            this.bindRequestCount++;
            // bindService runs on every request, not only the first, always with the same intent
            // and connection object.
            AppContext.getContext().bindService(this.serviceIntent, this.serviceConnection, 1);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // Only unbinds once every bind request has been released.
    public synchronized void unbindLiveService() {
        PlayerLog.log("VideoPlayConnection", "unbindLiveService, bindRequest: " + this.bindRequestCount + ", process: " + ProcessNameUtils.getProcessName());
        try {
            // Example: after two binds the count is 2; the first unbind leaves 1 and returns, and
            // the second reaches 0 and unbinds. An unbind with no binding left also reaches
            // unbindService, and the IllegalArgumentException for an unregistered connection is
            // caught and printed.
            this.bindRequestCount--;
            if (this.bindRequestCount > 0) {
                return;
            }
            this.bindRequestCount = 0;
            AppContext.getContext().unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public VideoPlayer getPlayer(String id) {
        Log.d("VideoPlayConnection", "getPlayer, " + this.playerManager);
        // The field is read once, so the null check and the remote call use the same proxy.
        IPlayerManager iPlayerManager = this.playerManager;
        if (iPlayerManager != null) {
            try {
                VideoPlayer player = iPlayerManager.getPlayer(id);
                PlayerLog.log("VideoPlayConnection", "getPlayer player: " + player);
                return player;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public VideoPlayer getReusePlayer(int reusePID) {
        Log.d("VideoPlayConnection", "getReusePlayer, " + this.playerManager);
        IPlayerManager iPlayerManager = this.playerManager;
        if (iPlayerManager != null) {
            try {
                // Looks the player up by the integer argument instead of a string id; like
                // getPlayer, it returns null without a proxy or after a remote failure.
                VideoPlayer resumePlayer = iPlayerManager.getPlayerAt(reusePID);
                PlayerLog.log("VideoPlayConnection", "getResumePlayer player: " + resumePlayer);
                return resumePlayer;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void recyclePlayer(VideoPlayer player) {
        PlayerLog.log("VideoPlayConnection", "recyclePlayer, " + this.playerManager);
        // A null player is ignored, and without a proxy the player is dropped without being handed
        // to the service.
        if (player == null) {
            return;
        }
        IPlayerManager iPlayerManager = this.playerManager;
        if (iPlayerManager != null) {
            try {
                iPlayerManager.registerPlayer(player);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void addServiceCallback(ServiceCallback callback) {
        Log.d("VideoPlayConnection", "addServiceCallback: " + callback);
        // A callback already present by equals is not added again, so each callback is notified
        // once per event.
        if (this.serviceCallbacks.contains(callback)) {
            return;
        }
        this.serviceCallbacks.add(callback);
    }

    public synchronized void removeServiceCallback(ServiceCallback callback) {
        Log.d("VideoPlayConnection", "removeServiceCallback: " + callback);
        // Null is ignored, and removing a callback that was never added does nothing.
        if (callback == null) {
            return;
        }
        if (this.serviceCallbacks.contains(callback)) {
            this.serviceCallbacks.remove(callback);
        }
    }

    public synchronized void addRemoteCrashCallback(RemoteCrashCallback callback) {
        PlayerLog.log("VideoPlayConnection", "addRemoteCrashCallback: " + callback);
        if (this.remoteCrashCallbacks.contains(callback)) {
            return;
        }
        this.remoteCrashCallbacks.add(callback);
    }

    public synchronized void removeRemoteCrashCallback(RemoteCrashCallback callback) {
        PlayerLog.log("VideoPlayConnection", "removeRemoteCrashCallback: " + callback);
        if (callback == null) {
            return;
        }
        if (this.remoteCrashCallbacks.contains(callback)) {
            this.remoteCrashCallbacks.remove(callback);
        }
    }

    public void createServiceConnection() {
        // unbindService must receive the same object that was bound, so every bind and unbind in
        // this class passes this one field.
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The flag and the proxy are set before any callback runs, so a ServiceCallback
                // can call getPlayer from onServiceConnected.
                VideoPlayConnection.this.connected = true;
                VideoPlayConnection.this.playerManager = IPlayerManager.Stub.asInterface(service);
                PlayerLog.log("VideoPlayConnection", "onServiceConnected, mPlayerManager: " + VideoPlayConnection.this.playerManager);
                try {
                    // When the player process dies, notify listeners and bind again.
                    service.linkToDeath(new IBinder.DeathRecipient() {
                        @Override
                        public void binderDied() {
                            // Rebinds while keeping every holder's request counted: the unbind
                            // releases one request and the bind adds it back.
                            PlayerLog.log("VideoPlayConnection", ">>>>>>> PLAYER_SERVER_CRASH ");
                            // Crash callbacks run before the rebind, on the binder thread that
                            // reports the death.
                            Iterator it = VideoPlayConnection.this.remoteCrashCallbacks.iterator();
                            while (it.hasNext()) {
                                RemoteCrashCallback callback = (RemoteCrashCallback) it.next();
                                callback.onRemoteCrash();
                            }
                            VideoPlayConnection.this.rebindLiveService();
                        }
                    }, 0);
                } catch (RemoteException e) {
                    // Linking fails when the binder is already dead; the failure is only logged,
                    // and the service callbacks are still notified.
                    PlayerLog.log("VideoPlayConnection", "onServiceConnected, RemoteException: " + e.toString());
                    e.printStackTrace();
                }
                Iterator it = VideoPlayConnection.this.serviceCallbacks.iterator();
                while (it.hasNext()) {
                    ServiceCallback callback = (ServiceCallback) it.next();
                    callback.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                PlayerLog.log("VideoPlayConnection", "onServiceDisconnected");
                // Only the flag drops here, and the proxy is kept; each service callback then
                // hears of the loss.
                VideoPlayConnection.this.connected = false;
                Iterator it = VideoPlayConnection.this.serviceCallbacks.iterator();
                while (it.hasNext()) {
                    ServiceCallback callback = (ServiceCallback) it.next();
                    callback.onServiceDisconnected();
                }
            }
        };
    }
}
