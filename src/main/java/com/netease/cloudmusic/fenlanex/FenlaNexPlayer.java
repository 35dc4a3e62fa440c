/*
 * Drives a MediaGiftClient video review from a private HandlerThread. Each public control method
 * only packs its arguments into a Message for PlayerHandler. All client calls, state flags and the
 * timeout run on that one worker thread, in the order they were sent. Results flow back the other
 * way: MediaGiftEvent callbacks and prepare outcomes are posted to mainHandler, so PlayerListener
 * runs on the thread that built this object. The usual order is prepare, then setSurface or start;
 * playback begins only once the file is opened, and destroy stops, releases and quits the worker
 * thread.
 */
package com.netease.cloudmusic.fenlanex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.gift.MediaGiftClient;
import com.netease.cloudmusic.gift.MediaGiftEvent;
import com.netease.cloudmusic.gift.OnVideoReviewListener;

import app.AppContext;

public class FenlaNexPlayer {
    public interface PlayerListener {
        void onFirstFrame();

        void onVideoReady(long duration, int videoWidth, int videoHeight);

        void onError(int errorCode);

        void onStart();

        void onStop();

        void onReviewEnd();
    }

    /**
     * Runs on the worker thread's looper, so each case executes one at a time and sees the flags
     * left by earlier messages.
     */
    public class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int errorCode;
            switch (msg.what) {
                case MSG_PREPARE:
                    String videoPath = (String) msg.obj;
                    // createPlayer does nothing after its first call, so prepare can be repeated;
                    // stopping first also clears fileOpened before the new path is set.
                    createPlayer();
                    // player stopped when prepare
                    stopPlayer();
                    // arg1 == 1 selects the assets source in setPath. A non-zero return goes
                    // unchanged to onError on the main thread, and fileOpened stays false, so
                    // later starts are ignored.
                    errorCode = setPath(videoPath, msg.arg1 == 1);
                    if (errorCode == 0) {
                        onFileOpened();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(errorCode);
                                }
                            }
                        });
                    }
                    break;
                // Falls through on purpose: release and destroy share the stop and release steps,
                // and only destroy also quits the looper, after which this handler can no longer
                // run messages.
                case MSG_RELEASE:
                    // stop->release
                case MSG_DESTROY:
                    // stop->release->quit
                    stopPlayer();
                    releasePlayer();
                    if (msg.what == MSG_DESTROY) {
                        Log.d(TAG, "thread.quit()");
                        thread.quit();
                    }
                    break;
                case MSG_SET_SURFACE:
                    boolean validSurface = true;

                    // An invalid Surface drops the message before the player is created; an obj
                    // that is not a Surface skips the check and is passed to the client as is.
                    if(msg.obj instanceof Surface) {
                        Surface surface = (Surface) msg.obj;
                        validSurface = surface.isValid();
                        if(!validSurface)
                            break;
                    }

                    createPlayer();

                    // Validity is checked again after createPlayer, and an invalid surface again
                    // ends the case without touching the client.
                    if(msg.obj instanceof Surface) {
                        Surface surface = (Surface) msg.obj;
                        validSurface = surface.isValid();
                        if(!validSurface)
                            break;
                    }


                    mediaClient.setVideoViewInfo(msg.arg1, msg.arg2, msg.obj);
                    // If prepare already opened the file, attaching the surface is enough to start
                    // playback; otherwise start waits for a later MSG_START or surface message.
                    if (fileOpened) {
                        startPlayer();
                    }
                    break;
                case MSG_START:
                    startPlayer();
                    break;
                case MSG_STOP:
                    stopPlayer();
                    break;
                case MSG_PLAYER_VOLUME: {
                    MediaGiftClient client = FenlaNexPlayer.this.mediaClient;
                    float volume = (float) msg.obj;
                    // Stored even when no client exists yet, so createPlayer applies it on
                    // creation.
                    FenlaNexPlayer.this.volume = volume;
                    if (client != null) {
                        client.setVolume(volume);
                    }
                    break;
                }
                case MSG_PAUSE:
                    pausePlayer();
                    break;
                case MSG_RESUME:
                    resumePlayer();
                    break;
            }
        }
    }

    public static final String TAG = "FenlaNexPlayer";
    private static final int MSG_PREPARE = 10001;
    private static final int MSG_RELEASE = 10002;
    private static final int MSG_SET_SURFACE = 10003;
    private static final int MSG_START = 10004;
    private static final int MSG_STOP = 10005;
    private static final int MSG_DESTROY = 10006;
    private static final int MSG_PLAYER_VOLUME = 10007;
    private static final int MSG_PAUSE = 10008;
    private static final int MSG_RESUME = 10009;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this player, and listener callbacks run there.
     */
    private final Handler mainHandler = new Handler();
    private PlayerListener listener;
    private MediaGiftClient mediaClient;
    private MediaGiftEvent mediaEvent;
    /**
     * created guards createPlayer and releasePlayer; playing and fileOpened gate start, pause,
     * resume and stop, so repeated requests are ignored.
     */
    private boolean created = false;
    private boolean playing = false;
    private boolean fileOpened = false;
    private String path;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private boolean reviewMode;
    /**
     * The default of 0 means a freshly created client is silent until setVolume is called.
     */
    private float volume = 0f;
    private boolean pendingPause = false;
    private int srcMode = 0;

    private MediaGiftEvent.OnNotifyEventListener notifyListener = new MediaGiftEvent.OnNotifyEventListener() {
        @Override
        public void onEventNotify(final int eventId, int arg1, int arg2, Object data) {
            Log.d(TAG, "onEventNotify, " + eventId);
            // Only this one event id is forwarded, as the error code itself; every other event is
            // only logged.
            if (eventId == 0x0000000F) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(eventId);
                        }
                    }
                });
            }
        }
    };

    private OnVideoReviewListener reviewListener = new OnVideoReviewListener() {
        private void notifyFirstFrame() {
            if (listener != null) {
                listener.onFirstFrame();
            }
        }

        @Override
        public void onFirstFrame() {
            Log.d(TAG, "onFirstFrame");
            mainHandler.post(() -> {
                    notifyFirstFrame();
                });
        }

        // Outside review mode, reaching the end stops playback. In review mode it pauses and
        // reports onReviewEnd only when pendingPause is set, and otherwise does nothing.
        @Override
        public void onReviewEOS() {
            Log.d(TAG, "onReviewEOS");
            if (!reviewMode) {
                stopPlayer();
            } else if (pendingPause) {
                mediaClient.pauseReview();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReviewEnd();
                        }
                    }
                });
            }
        }

        @Override
        public void onReviewStart(int result) {
            Log.d(TAG, "onReviewStart, " + result);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        }

        @Override
        public void onReviewStop() {
            Log.d(TAG, "onReviewStop");
            mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onStop();
                        }
                    }
                });
        }

        @Override
        public void onViewFailt(int result) {
            Log.d(TAG, "onViewFailt, " + result);
            mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(result);
                        }
                    }
                });
        }
    };

    /**
     * startPlayer and resumePlayer schedule this on the worker handler at twice the duration, and
     * pause and stop cancel it. In review mode it only logs.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "timeoutRunnable, w = " + videoWidth + ", h = " + videoHeight + ", time = " + duration);
            if (!reviewMode) {
                stopPlayer();
            }
        }
    };

    private final HandlerThread thread;
    private final PlayerHandler playerHandler;

    /**
     * The thread is started before getLooper is called, because getLooper blocks until the looper
     * exists; playerHandler can therefore take messages as soon as the constructor returns.
     */
    public FenlaNexPlayer() {
        thread = new HandlerThread(TAG);
        thread.start();
        playerHandler = new PlayerHandler(thread.getLooper());
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    /**
     * Set surface
     *
     * @param surface surface
     * @param width   width
     * @param height  height
     */
    public void setSurface(Surface surface, int width, int height) {
        Log.d(TAG, "setSurface, w = " + width + ", h = " + height);
        Message msg = playerHandler.obtainMessage(MSG_SET_SURFACE, surface);
        msg.arg1 = width;
        msg.arg2 = height;
        playerHandler.sendMessage(msg);
    }

    /**
     * Set volume
     */
    public void setVolume(float vol) {
        Log.d(TAG, "volume = " + vol);
        Message msg = playerHandler.obtainMessage(MSG_PLAYER_VOLUME, Float.valueOf(vol));
        playerHandler.sendMessage(msg);
    }

    /**
     * Prepare video, this method is async.
     *
     * @param path video path
     */
    public void prepare(String path, Boolean async) {
        // The second argument is sent as arg1 and picks the assets source in setPath, as the log
        // label shows.
        Log.d(TAG, "prepare, path = " + path + " , fromAssets = " + async);
        this.path = path;
        Message msg = playerHandler.obtainMessage(MSG_PREPARE, path);
        msg.arg1 = async ? 1 : 0;
        playerHandler.sendMessage(msg);
    }

    /**
     * Start player
     */
    public void start() {
        Log.d(TAG, "start");
        playerHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Stop player
     */
    public void stop() {
        Log.d(TAG, "stop");
        playerHandler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Pause player
     */
    public void pause() {
        Log.d(TAG, "pause");
        playerHandler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Destroy player
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        // Pending listener posts and queued commands are dropped first, so after destroy only the
        // final stop, release and thread quit run.
        mainHandler.removeCallbacksAndMessages(null);
        playerHandler.removeCallbacksAndMessages(null);
        playerHandler.sendEmptyMessage(MSG_DESTROY);
    }

    /**
     * Anything posted through this handler runs on the player thread, in line with the command
     * messages.
     */
    public Handler getPlayerHandler() {
        return playerHandler;
    }

    /**
     * Get video height
     *
     * @return video height
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Get video width
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Builds the event and client once, wiring both listeners before create. It then pushes the
     * current review mode and stored volume, so settings made before creation take effect.
     */
    @WorkerThread
    private void createPlayer() {
        if (!created) {
            created = true;
            Log.d(TAG, "createPlayer");
            mediaEvent = new MediaGiftEvent();
            mediaEvent.setOnNotifyEventListener(notifyListener);
            mediaEvent.setVideoReviewListener(reviewListener);

            mediaClient = new MediaGiftClient();
            mediaClient.create(mediaEvent);
            mediaClient.setReviewMode(reviewMode ? 1 : 0);
            mediaClient.setVolume(volume);
        }
    }

    @WorkerThread
    private void releasePlayer() {
        if (created) {
            created = false;
            Log.d(TAG, "releasePlayer");
            // Listeners are detached before release so no callback reaches this player after the
            // client is gone; created is cleared so a later command builds a fresh client.
            mediaEvent.setOnNotifyEventListener(null);
            mediaEvent.setVideoReviewListener(null);
            mediaClient.release();
        }
    }

    @WorkerThread
    private void startPlayer() {
        if (playing) {
            return;
        }
        // A start before a successful prepare is ignored without setting playing, so a later
        // MSG_START or surface message can still start playback.
        if (fileOpened) {
            playing = true;
            // Review mode is applied again on every start, so a setReviewMode call after creation
            // takes effect.
            mediaClient.setReviewMode(reviewMode ? 1 : 0);
            mediaClient.startReview();
            Log.d(TAG, "startPlayer, time = " + duration);
            if (duration > 0) {
                // postDelayed takes milliseconds, so a duration of 3000 schedules timeoutTask 6000
                // ms later. A duration of 0 or less schedules no timeout.
                playerHandler.postDelayed(timeoutTask, duration * 2);
            }
        }
    }

    @WorkerThread
    private void pausePlayer() {
        if (!playing) {
            return;
        }
        playing = false;
        Log.d(TAG, "pausePlayer");
        mediaClient.pauseReview();
        playerHandler.removeCallbacks(timeoutTask);
    }

    @WorkerThread
    private void resumePlayer() {
        // Guarded by playing only, not fileOpened. It calls the static resume with the client's
        // edit context and restarts the timeout from the full 2x duration, not from the time
        // remaining.
        if (playing) {
            return;
        }
        playing = true;

        Log.d(TAG, "resumePlayer");
        MediaGiftClient.resumeReview(mediaClient.getMediaEditContext());

        playerHandler.removeCallbacks(timeoutTask);
        if (duration > 0) {
            playerHandler.postDelayed(timeoutTask, duration * 2);
        }
    }

    @WorkerThread
    private void stopPlayer() {
        // Does nothing unless playing, so a stop after pause keeps fileOpened and leaves the
        // client paused rather than stopped.
        if (!playing) {
            return;
        }
        playing = false;
        // Clearing fileOpened means a new prepare is needed before start will play again.
        fileOpened = false;
        Log.d(TAG, "stopPlayer");
        playerHandler.removeCallbacks(timeoutTask);
        mediaClient.stopReview();
    }

    /**
     * Runs on the worker thread right after a successful setPath. It caches size and duration in
     * the fields the getters return, then reports them to the listener on the main thread.
     */
    private void onFileOpened() {
        fileOpened = true;
        videoWidth = mediaClient.getVideoWidth();
        videoHeight = mediaClient.getVideoHeight();
        duration = mediaClient.getVideoDuration();
        Log.d(TAG, "onFileOpened, w = " + videoWidth + ", h = " + videoHeight + ", time = " + duration);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoReady(duration, videoWidth, videoHeight);
                }
            }
        });
    }

    /**
     * fileOpened is reset before opening, so a failed open leaves it false. The assets branch
     * always passes 0 as mode, while the path branch passes srcMode.
     */
    private int setPath(String path, boolean fromAssets) {
        Log.d(TAG, "setPath, path = " + path);
        fileOpened = false;
        return fromAssets ? mediaClient.SetVideoMp4SrcFromAssets(path, 0, AppContext.getContext().getAssets()) : mediaClient.SetVideoMp4SrcPath(path, srcMode);
    }
}
