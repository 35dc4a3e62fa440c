/*
 * Wraps a pooled remote video player behind the VideoPlayer interface, forwarding commands to it
 * and passing its events on to one client callback. Commands that change player state are posted
 * to a private HandlerThread, so they leave the caller's thread and run one at a time in posting
 * order. Getters instead call the remote player on the caller's thread and return a default when
 * there is no player or the call throws RemoteException. Events come in through callbackProxy,
 * which attachCallback registers on each new remote player, and every event goes through
 * runWhenReady. runWhenReady holds events in preloadDelegate while preloading is set and otherwise
 * runs them on the main thread. initPlayer registers crash and reconnect listeners with the
 * connection singleton and restarts the thread if it has stopped, while destroy removes the
 * listeners, then stops and recycles the player on the player thread.
 */
package video.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Surface;

import app.log2.DebugLog;
import app.video.IVideoPlayerCallback;
import app.video.VideoPlayer;
import app.video.stats.PlaceholderData;
import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.video.aidl.PlayerMetaData;
import com.netease.cloudmusic.video.meta.PreloadDelegate;
import logging.Logger2;
import stats.VideoStatisticManager;
import video.cache.MediaSourceInfo;

/**
 * Implements VideoPlayer itself, so code written against that interface can take this wrapper
 * where it would take a remote player.
 */
public class VideoPlayManager implements VideoPlayer{
    /**
     * Bound to the main looper; runOnMainThread uses it only when the caller is on some other
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The player currently in use; it is null after stopAndRelease, which is why every forwarding
     * method checks it first. setDataSourceUrl and switchPlayer replace it.
     */
    protected VideoPlayer remotePlayer;
    /**
     * Process-wide connection singleton. It hands out players by url or by pool id, takes players
     * back, and keeps the crash and service listeners.
     */
    private VideoPlayConnection playerPool = VideoPlayConnection.getInstance();
    /**
     * Serial worker thread for commands. destroy quits it and initPlayer starts a new one if it is
     * no longer alive.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Volatile because callbackProxy reads it for log text without holding the lock. setPreloading
     * and runWhenReady access it while synchronized on this.
     */
    private volatile boolean preloading = false;
    /**
     * Holds event runnables while preloading is set. flushPreloadCallbacks runs and then empties
     * it, and resetPreload empties it without running them.
     */
    private PreloadDelegate preloadDelegate = new PreloadDelegate();
    /**
     * Client listener. It is null until setCallback and again after destroy. Each relay reads it
     * when the relay runs, not when the event arrives, so events still pending after destroy are
     * dropped.
     */
    private IVideoPlayerCallback callback;
    /**
     * Set when the remote side crashes and cleared by recoveryCallback once the recovery code has
     * been sent, so each crash is reported as recovered only once.
     */
    private boolean crashed = false;
    /**
     * Registered in initPlayer and removed in destroy, so crash notices reach this object only
     * between those two calls.
     */
    private VideoPlayConnection.RemoteCrashCallback crashCallback = new VideoPlayConnection.RemoteCrashCallback() {
        @Override
        public void onRemoteCrash() {
            logDebug("RemoteServerCrashCallback onServerCrashed");
            // Goes through runWhenReady so the crash notice is ordered with the other events.
            // While preloading it is held back, and crashed stays false until the held runnable is
            // flushed.
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onCrash, "+callback);
                    crashed = true;
                    try {
                        if(callback != null) {
                            // error code for a crashed remote player process
                            callback.onError(-10000000, 0);
                            // Reports the current url and path fields, which setDataSource and
                            // setDataPath fill in; before either runs, both may still be null.
                            VideoStatisticManager.getInstance().reportError(-10000000, 0, url, path);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Url used to fetch a player from the pool. Both initPlayer and recoveryCallback reuse it, so
     * the same source is requested again after a reconnect.
     */
    private String pendingUrl = "";
    @SuppressWarnings("WeakerAccess")
    public String path;
    /**
     * Reconnect handler: it fetches a player for pendingUrl and registers callbackProxy on it
     * first, then tells the client that playback recovered. Disconnects need no action here.
     */
    private VideoPlayConnection.ServiceCallback recoveryCallback = new VideoPlayConnection.ServiceCallback() {
        @Override
        public void onServiceDisconnected() {
        }
        @Override
        public void onServiceConnected() {
            // Runs directly inside this callback rather than on the player thread, replacing
            // remotePlayer at once. Unlike switchPlayer, it does not hand the old player back to
            // the pool.
            setDataSourceUrl(pendingUrl);
            // 如果上一次VideoServer挂了, 则恢复
            if(crashed) {
                if (callback != null) {
                    try {
                        // error code for a recovered remote player process
                        callback.onError(-10000001, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                crashed = false;
            }
        }
    };
    /**
     * Source id taken from a MediaSourceInfo in setDataSource. Within this class it is read only
     * by the crash statistics report.
     */
    public String url;

    /**
     * Stub registered on the remote player. Calls on it can arrive off the main thread, for
     * example on Binder threads, so each method logs and then hands a relay to runWhenReady.
     * Parameters are final so the relay can capture them. Every method follows the same pattern:
     * log, defer, then forward to callback if it is still set.
     */
    public IVideoPlayerCallback callbackProxy = new IVideoPlayerCallback.Stub() {
        @Override
        public void onBlocked(final int what, final int extra) {
            // The log text reads preloading without the lock, which is why that field is volatile.
            // logDebug also makes a remote getAudioSessionId call for each message.
            logDebug("onBlocked, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onBlocked");
                    try {
                        if(callback != null) {
                            callback.onBlocked(what, extra);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onStarted() {
            logDebug("onStarted, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onStarted");
                    try {
                        if(callback != null) {
                            callback.onStarted();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onBufferStart() {
            logDebug("onBufferStart, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onBufferStart");
                    try {
                        if(callback != null) {
                            callback.onBufferStart();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSeekComplete() {
            logDebug("onSeekComplete, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onSeekComplete");
                    try {
                        if(callback != null) {
                            callback.onSeekComplete();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPaused() {
            logDebug("onPaused, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onPaused");
                    try {
                        if(callback != null) {
                            callback.onPaused();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Errors from the remote player are passed through unchanged. Only the local crash path
        // also reports to VideoStatisticManager.
        @Override
        public void onError(final int errorType, final int playerErrorType) {
            logDebug("onError, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onError");
                    try {
                        if(callback != null) {
                            callback.onError(errorType, playerErrorType);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoInfo(final int what, final String extra) {
            logDebug("onVideoInfo, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onVideoInfo");
                    try {
                        if(callback != null) {
                            callback.onVideoInfo(what, extra);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onPrepared(final int what, final int extra) {
            logDebug("onPrepared, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onPrepared");
                    try {
                        if(callback != null) {
                            callback.onPrepared(what, extra);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // percent is forwarded as received; its range is not checked here.
        @Override
        public void onBufferUpdate(final int percent){
            logDebug("onBufferUpdate, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onBufferUpdate");
                    try {
                        if(callback != null) {
                            callback.onBufferUpdate(percent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            logDebug("onVideoSizeChanged, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onVideoSizeChanged");
                    try {
                        if(callback != null) {
                            callback.onVideoSizeChanged(width, height);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onComplete() {
            logDebug("onComplete, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onComplete");
                    try {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFirstFrame() {
            logDebug("onFirstFrame, mIsPreload: " + preloading);

            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onFirstFrame");
                    try {
                        if(callback != null) {
                            callback.onFirstFrame();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Declared to throw RemoteException, but the relay catches the client's RemoteException
        // itself, so nothing is thrown back to the remote caller.
        @Override
        public void onDetachView() throws RemoteException {
            logDebug("onDetachView, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onDetachView");
                    try {
                        if(callback != null) {
                            callback.onDetachView();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        @Override
        public void onBufferEnd(final int time) {
            logDebug("onBufferEnd, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onBufferEnd");
                    try {
                        if(callback != null) {
                            callback.onBufferEnd(time);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onStateInfo(final int type, final String info) {
            logDebug("onStateInfo, mIsPreload: " + preloading);
            runWhenReady(new Runnable() {
                @Override
                public void run() {
                    logDebug("onStateInfo");
                    try {
                        if(callback != null) {
                            callback.onStateInfo(type, info);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public void onPreloadEvent(PlaceholderData holder){

    }

    public void onCallbackDetached(){

    }

    public VideoPlayManager() {
        this("");
    }

    /**
     * Fetches a player and attaches callbackProxy right away, but registers no crash or service
     * listeners; initPlayer must be called for crash reporting and reconnect recovery to work.
     */
    public VideoPlayManager(String url) {
        super();
        pendingUrl = url;
        setDataSourceUrl(url);
        // Must run before any queued command: runOnPlayerThread dereferences handlerThread, so a
        // null field would throw there.
        startHandlerThread();
    }

    /**
     * Each call creates a new thread and handler and replaces both fields. Work already posted to
     * an earlier handler stays on that handler's thread.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread("PlayerHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Has an effect only while remotePlayer is null, for example after destroy has recycled it.
     * initPlayer uses this to fetch a fresh player for pendingUrl.
     */
    public void setPendingUrl(String url) {
        if(remotePlayer == null){
            pendingUrl = url;
            setDataSourceUrl(url);
        }
    }

    /**
     * Overwrites remotePlayer with the pool's player for url and registers callbackProxy on it.
     * This runs on the caller's thread, not through the command queue.
     */
    public void setDataSourceUrl(String url) {
        remotePlayer = playerPool.getPlayer(url);
        attachCallback();
    }

    /**
     * dataSource must be non-null, because getPath is called on it. The metadata is taken from
     * PlayerMetaPool, and setMetaData returns it to the pool after sending it. url and path are
     * set on the caller's thread at once, before the queued commands run.
     */
    public void setDataSource(IMediaDataSource dataSource){
        PlayerMetaData metaData = PlayerMetaPool.getInstance().acquire();
        if(dataSource instanceof MediaSourceInfo){
            ((MediaSourceInfo) dataSource).attach(null);
        }
        metaData.setDataSource(dataSource);
        setMetaData(metaData);
        // Posted after setMetaData on the same serial queue, so the unmute reaches the player
        // after the new source does.
        setMute(false);
        if(dataSource instanceof MediaSourceInfo){
            url = ((MediaSourceInfo) dataSource).getSourceId();
        }
        path = dataSource.getPath();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Unlike the setters below, this forwards on the caller's thread instead of going through the
     * command queue.
     */
    @Override
    public void setDataSource(String type) {
        try {
            remotePlayer.setDataSource(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path field changes only once the remote call has returned normally. If there is no
     * player or the call throws, the field keeps its old value.
     */
    @Override
    public void setDataPath(final String path) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setDataPath(path);
                        // Qualified because the parameter named path shadows the field.
                        VideoPlayManager.this.path = path;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setAutoPlay(final boolean autoPlay) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setAutoPlay(autoPlay);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The metaData is returned to PlayerMetaPool here once the call has been made, even when there
     * is no player, so the caller must not touch it after passing it in.
     */
    @Override
    public void setMetaData(final PlayerMetaData metaData) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setMetaData(metaData);
                    }
                    PlayerMetaPool.getInstance().release(metaData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setPropertyInt(final String key, final int value) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setPropertyInt(key, value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pooling rule as setMetaData: attachSurface acquires the object and this method releases
     * it after forwarding.
     */
    @Override
    public void setPreviewMetaData(final PlayerMetaData metaData){
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setPreviewMetaData(metaData);
                    }
                    PlayerMetaPool.getInstance().release(metaData);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setSpeed(final float speed) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setSpeed(speed);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setMute(final boolean mute) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setMute(mute);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setLooping(final boolean looping) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setLooping(looping);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setVolume(leftVolume, rightVolume);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Assigned directly, without a thread hop. Relays look at the field when they run, so a new
     * listener also receives events that are queued or held for preloading and have not run yet.
     */
    @Override
    public void setCallback(IVideoPlayerCallback callback) {
        logDebug("setCallback: "+callback);
        this.callback = callback;
    }

    /**
     * Like every queued command, this returns before the remote call runs. Commands posted from
     * one thread run in the order they were posted, and none run while handlerThread is not alive.
     */
    @Override
    public void prepare() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.prepare();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void start() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.start();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stop() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.stop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void pause(final boolean flag) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.pause(flag);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void resume(final boolean flag) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.resume(flag);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void seekTo(final int msec) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.seekTo(msec);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reset() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.reset();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void clearCache() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.clearCache();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The remote call lives in applyGain; this method only moves it onto the player thread.
     */
    @Override
    public void setGain(final float gain) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                applyGain(gain);
            }
        });
    }

    @Override
    public void restoreVolume() {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.restoreVolume();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setMonitorSampleRate(final float sampleRate) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                applyMonitorSampleRate(sampleRate);
            }
        });
    }

    @Override
    public void setFadeInOutTime(final int time) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                applyFadeInOutTime(time);
            }
        });
    }

    @Override
    public void setStartFadeIn(final boolean value) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                applyStartFadeIn(value);
            }
        });
    }

    @Override
    public void setStereoEnabled(final boolean value) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setStereoEnabled(value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Getters from here on query the remote player on the caller's thread, so they can miss queued
     * commands that have not run yet. For example, calling prepare() and then getTrackCount() at
     * once may query a player that has not been asked to prepare. This one returns 0 when there is
     * no player or the call fails.
     */
    @Override
    public int getTrackCount() {
        int count = 0;
        try {
            if(remotePlayer != null) {
                count = remotePlayer.getTrackCount();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public void selectTrack(final int index, final boolean needReset) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.selectTrack(index, needReset);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Falls back to "" instead of null when there is no player or the call fails.
     */
    @Override
    public String getCodecName() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getCodecName();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getCurrentVolumeDB() {
        int db = 0;
        try {
            if(remotePlayer != null) {
                db = remotePlayer.getCurrentVolumeDB();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return db;
    }

    @Override
    public boolean isLive(){
        try {
            if(remotePlayer != null) {
                return remotePlayer.isLive();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Declared to throw, but catches RemoteException itself and returns false instead.
     */
    @Override
    public boolean isEnded() throws RemoteException {
        try {
            if(remotePlayer != null) {
                return remotePlayer.isEnded();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.isPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on this, the same lock that runWhenReady, setPreloading, isPreloadingUrl and
     * flushPreloadCallbacks use, so a slow remote call here also holds up event delivery.
     */
    @Override
    public synchronized boolean isPrepared() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.isPrepared();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSeekable() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.isSeekable();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The fallback is true, unlike the other boolean getters: having no player counts as stopped.
     */
    @Override
    public boolean isStopped() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.isStopped();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public int getCurrentPosition() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getCurrentPosition();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * logDebug calls this for every log line, so log output shows 0 as the id whenever there is no
     * player.
     */
    @Override
    public int getAudioSessionId() throws RemoteException {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getAudioSessionId();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getVideoHeight();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getVideoWidth();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getDuration();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Falls back to null, not "". isPreloadingUrl depends on that, since url.equals(null) is
     * false.
     */
    @Override
    public String getErrorMessage() {
        try {
            if(remotePlayer != null) {
                return remotePlayer.getErrorMessage();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int computeBufferLevel(boolean forUI) throws RemoteException {
        try {
            if(remotePlayer != null) {
                return remotePlayer.computeBufferLevel(forUI);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setRequestHeader(final String key, final String value) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setRequestHeader(key, value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setExtraHeader(final String key, final String value) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(remotePlayer != null) {
                        remotePlayer.setExtraHeader(key, value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike release(), which goes through the command queue.
     */
    @Override
    public void releaseDecoder() {
        try {
            if(remotePlayer != null) {
                remotePlayer.releaseDecoder();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not part of the VideoPlayer interface and not queued; attachSurface instead sends the
     * surface through queued preview metadata.
     */
    public void setSurface(Surface surface) {
        try {
            if(remotePlayer != null) {
                remotePlayer.setSurface(surface);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listeners are removed first, so no crash or reconnect event can reach this object during
     * teardown.
     */
    public void destroy(){
        playerPool.removeRemoteCrashCallback(crashCallback);
        playerPool.removeServiceCallback(recoveryCallback);
        // Front of the queue, so this runs before any commands still waiting. It quits the looper,
        // drops the remaining messages, and then stops and recycles the player on the player
        // thread.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if(handlerThread.isAlive()) {
                    handlerThread.quit();
                }
                handler.removeCallbacksAndMessages(null);
                stopAndRelease();
            }
        });
        // Cleared at once on the caller's thread, before the posted teardown runs, so relays that
        // have not run yet find no listener and do nothing.
        callback = null;
    }

    /**
     * Unlike destroy, this keeps the thread, the listeners and the remotePlayer reference. It only
     * asks the remote player to release.
     */
    @Override
    public void release(){
        runOnPlayerThread(this::releaseRemote);
    }

    private void releaseRemote() {
        try {
            if(remotePlayer != null) {
                remotePlayer.release();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When called on the main thread the runnable runs inline, inside the caller's stack and any
     * lock it holds; from other threads it is posted to the main queue.
     */
    private void runOnMainThread(Runnable runnable) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            runnable.run();
        }else{
            mainHandler.post(runnable);
        }
    }

    /**
     * Runs inline when already on the player thread, so commands issued from inside a queued
     * command are not reordered behind later posts. When the thread is not alive the runnable is
     * dropped without notice.
     */
    private void runOnPlayerThread(Runnable runnable) {
        if(Looper.myLooper() == handlerThread.getLooper()){
            runnable.run();
        }else{
            if(handlerThread.isAlive()) {
                handler.post(runnable);
            }
        }
    }

    /**
     * Called only from setGain's queued runnable. It has the same null check and RemoteException
     * handling as the other forwarding methods.
     */
    private void applyGain(float gain) {
        try {
            if(remotePlayer != null) {
                remotePlayer.setGain(gain);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from setMonitorSampleRate's queued runnable.
     */
    private void applyMonitorSampleRate(float sampleRate) {
        try {
            if(remotePlayer != null) {
                remotePlayer.setMonitorSampleRate(sampleRate);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from setStartFadeIn's queued runnable.
     */
    private void applyStartFadeIn(boolean value) {
        try {
            if(remotePlayer != null) {
                remotePlayer.setStartFadeIn(value);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from setFadeInOutTime's queued runnable.
     */
    private void applyFadeInOutTime(int time) {
        try {
            if(remotePlayer != null) {
                remotePlayer.setFadeInOutTime(time);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes each message with the player's audio session id, which takes one remote call per
     * log line. The id stays 0 if there is no player or the call fails.
     */
    private void logDebug(String msg){
        int id = 0;
        try{
            id = getAudioSessionId();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        Logger2.tag("VideoPlayManager").log(id+": " + msg);
    }

    /**
     * Must follow every change of remotePlayer, which setDataSourceUrl and switchPlayer do;
     * otherwise the new player's events never reach callbackProxy.
     */
    private void attachCallback() {
        try {
            if(remotePlayer != null) {
                remotePlayer.setCallback(callbackProxy);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flips the flag. Turning it off does not deliver held events; the caller still has to
     * call flushPreloadCallbacks, or resetPreload to discard them.
     */
    public void setPreloading(boolean preloading) {
        synchronized (this){
            this.preloading = preloading;
        }
    }

    /**
     * Returns false when not preloading, when url is null, or when getErrorMessage gives null or a
     * different string.
     */
    public synchronized boolean isPreloadingUrl(String url){
        return preloading && url != null && url.equals(getErrorMessage());
    }

    /**
     * Holds the lock for the whole loop, so runWhenReady on another thread waits and cannot add to
     * the list while it is being run and cleared. preloading is left unchanged.
     */
    public void flushPreloadCallbacks() {
        synchronized (this){
            if(!preloadDelegate.isEmpty()){
                for(Runnable runnable : preloadDelegate.getCallbacks()){
                    logDebug("runPreloadCallbacks");
                    // Called on the main thread, this runs each event inline; called elsewhere, it
                    // only posts each event to the main queue.
                    runOnMainThread(runnable);
                }
                // Events already posted to the main handler still run, because clearing the list
                // does not cancel them.
                preloadDelegate.clear();
            }
        }
    }

    /**
     * Drops held events without running them. A held crash notice is lost this way, so crashed
     * never gets set for that crash.
     */
    public void resetPreload(){
        preloadDelegate.clear();
    }

    /**
     * A null or invalid surface is ignored. Otherwise the surface and type go out as pooled
     * preview metadata on the command queue.
     */
    public void attachSurface(Surface surface, int type){
        if(surface != null && surface.isValid()) {
            PlayerMetaData meta = PlayerMetaPool.getInstance().acquire();
            meta.setSurface(surface);
            meta.setType(type);
            setPreviewMetaData(meta);
        }
    }

    /**
     * Switches to the pooled player with the given id.
     * @param  poolId the ID of the player in the pool
     * @return {@code false} if the pool has no player for this id, {@code true} otherwise.
     */
    public boolean switchPlayer(int poolId){
        // Looked up by pool id rather than by url, unlike setDataSourceUrl.
        VideoPlayer player = playerPool.getReusePlayer(poolId);
        if(player == null) {
            return false;
        }else if(player == remotePlayer){
            return true;
        }else {
            DebugLog.logDebug("MinibarVideo", "VideoPlayManager reuse player and recycle new player " + poolId);
            // The current player goes back to the pool before being replaced. This happens on the
            // caller's thread, so commands still queued will run against the new player.
            playerPool.recyclePlayer(remotePlayer);
            remotePlayer = player;
            attachCallback();
            return true;
        }
    }

    /**
     * Stops the player, then hands it back to the pool. remotePlayer ends up null, so every getter
     * afterwards returns its default.
     */
    private void stopAndRelease() {
        try {
            if(remotePlayer != null) {
                remotePlayer.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The reference is passed back even when it was already null.
        playerPool.recyclePlayer(remotePlayer);
        // From here on, forwarding commands do nothing and getters return defaults until
        // setPendingUrl or initPlayer fetches another player.
        remotePlayer = null;
    }

    /**
     * Order: first fetch a player if none is held, then register the listeners, then restart the
     * command thread if destroy has quit it.
     */
    public void initPlayer() {
        setPendingUrl(pendingUrl);
        playerPool.addRemoteCrashCallback(crashCallback);
        playerPool.addServiceCallback(recoveryCallback);
        if(!handlerThread.isAlive()) {
            startHandlerThread();
        }
    }

    /**
     * Synchronized with setPreloading and flushPreloadCallbacks, so an event is either held before
     * a flush empties the list or handled after it, never lost in between.
     */
    public synchronized void runWhenReady(Runnable runnable) {
        if(preloading) {
            preloadDelegate.add(runnable);
        }else{
            runOnMainThread(runnable);
        }
    }
}
