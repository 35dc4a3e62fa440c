/*
 * Abstract TextureView that owns a main VideoPlayManager and, when a subclass asks for it, a
 * second one for preloading, and relays the player's callbacks to the view's observers. Each
 * relayed event is logged, sent to the single listener set by setVideoStateCallback and then to
 * each callback in the listeners set. The managers' players are initialized when the view attaches
 * to a window and destroyed when it detaches, and a destroyed surface texture triggers a broadcast
 * carrying its hash code.
 */
package com.netease.cloudmusic.video.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import androidx.annotation.CallSuper;
import androidx.annotation.FloatRange;

import app.video.IVideoPlayerCallback;
import video.player.VideoPlayManager;
import app.video.stats.PlaceholderData;

import java.util.Set;

import videostate.VideoStateCallback;

public abstract class BaseVideoView extends TextureView implements IVideoPlayerCallback, TextureView.SurfaceTextureListener {

    /**
     * Primary observer; when null, no single listener is notified.
     */
    protected VideoStateCallback listener;

    protected VideoPlayManager playManager;
    protected VideoPlayManager preloadPlayManager;

    protected String videoScene;

    /**
     * Extra observers notified after listener; null or empty means none.
     */
    protected Set<VideoStateCallback> listeners;

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // getSource and shouldPreload run here, inside the base constructor and before any
        // subclass field initializers, so overrides must not depend on subclass fields.
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
        playManager = new VideoPlayManager(getSource());
        // preloadPlayManager stays null unless the override returns true.
        if (shouldPreload()) {
            preloadPlayManager = new VideoPlayManager(getSource());
        }
        // Passes the same source string, "common" by default, to each manager's setPendingUrl.
        setSource(getSource());
    }

    @Override
    public void onBufferUpdate(int percent) {
        Log.d("BaseVideoView", "onBufferUpdate: " + percent);
        if (listener != null) {
            listener.onBufferUpdate(percent);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onBufferUpdate(percent);
            }
        }
    }

    /**
     * Not relayed to observers, and neither are onStarted and onPaused.
     */
    @Override
    public void onDetachView() throws RemoteException {

    }

    @Override
    public void onComplete() {
        Log.d("BaseVideoView", "onComplete");
        if (listener != null) {
            listener.onCompleted();
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onCompleted();
            }
        }
    }

    @Override
    public void onError(int errorType, int playerErrorType) {
        Log.d("BaseVideoView", "onError, code: " + errorType + ", arg1: " + playerErrorType);
        if (listener != null) {
            listener.onError(errorType, playerErrorType);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onError(errorType, playerErrorType);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Log.d("BaseVideoView", "onVideoSizeChanged, width: " + width + ", height: " + height);
        if (listener != null) {
            listener.onVideoSizeChanged(width, height);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onVideoSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onFirstFrame() {
        Log.d("BaseVideoView", "onFirstFrame: " + listener);
        if (listener != null) {
            listener.onFirstFrame();
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onFirstFrame();
            }
        }
    }

    @Override
    public void onPrepared(int width, int height) {
        Log.d("BaseVideoView", "onPrepared, width: " + width + ", height: " + height);
        if (listener != null) {
            listener.onPrepared(width, height);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onPrepared(width, height);
            }
        }
    }

    @Override
    public void onBufferEnd(int duration) {
        Log.d("BaseVideoView", "onBufferEnd");
        if (listener != null) {
            listener.onBufferEnd(duration);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onBufferEnd(duration);
            }
        }
    }

    @Override
    public void onBufferStart() {
        Log.d("BaseVideoView", "onBufferStart");
        if (listener != null) {
            listener.onBufferStart();
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onBufferStart();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("BaseVideoView", "onSurfaceTextureAvailable");
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Overrides must call this so the broadcast still goes out.
     */
    @Override
    @CallSuper
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("BaseVideoView", "onSurfaceTextureDestroyed");
        // Sends an Intent with action "delete" and the surface's hashCode under "delete_key",
        // letting a receiver tell which surface is gone.
        Intent intent = new Intent("delete");
        intent.putExtra("delete_key", surface.hashCode());
        getContext().sendBroadcast(intent);
        // Returning true lets TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Blocking and state events are only logged, never relayed.
     */
    @Override
    public void onBlocked(int type, int frames) {
        Log.d("BaseVideoView", "onBlocked, type: " + type + ", frames: " + frames);
    }

    @Override
    public void onStateInfo(int type, String info) {
        Log.d("BaseVideoView", "onStateInfo, type: " + type + ", info: " + info);
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onVideoInfo(int type, String info) {
        // Only the type is logged; info reaches observers unchanged.
        Log.d("BaseVideoView", "onVideoInfo, type: " + type);
        if (listener != null) {
            listener.onVideoInfo(type, info);
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onVideoInfo(type, info);
            }
        }
    }

    public VideoPlayManager getPreloadPlayManager() {
        return preloadPlayManager;
    }

    public void setVideoStateCallback(VideoStateCallback callback) {
        this.listener = callback;
        Log.d("BaseVideoView", "setVideoStateCallback: " + listener);
    }

    @Override
    public void onSeekComplete() {
        Log.d("BaseVideoView", "onSeekComplete");
        if (listener != null) {
            listener.onSeekComplete();
        }
        if (listeners != null && !listeners.isEmpty()) {
            for (VideoStateCallback callback : listeners) {
                callback.onSeekComplete();
            }
        }
    }

    @Override
    public void onPaused() {

    }

    /**
     * Each manager is destroyed but the fields keep pointing at it, so later calls still reach the
     * destroyed objects.
     */
    public void releasePlayManagers() {
        if (playManager != null) {
            playManager.destroy();
        }
        if (preloadPlayManager != null) {
            preloadPlayManager.destroy();
        }
    }

    /**
     * The preload manager gets the same pending value whenever it exists.
     */
    public void setSource(String source) {
        playManager.setPendingUrl(source);
        if (preloadPlayManager != null) {
            preloadPlayManager.setPendingUrl(source);
        }
    }

    protected String getSource() {
        return "common";
    }

    protected boolean shouldPreload() {
        return false;
    }

    public void setPlayBIInfo(PlaceholderData data) {
        playManager.onPreloadEvent(data);
    }

    /**
     * Requires shouldPreload to have returned true, otherwise preloadPlayManager is null.
     */
    public void setPreloadPlayBIInfo(PlaceholderData data) {
        preloadPlayManager.onPreloadEvent(data);
    }

    public void setVideoScene(String scene) {
        videoScene = scene;
    }

    public String getVideoScene() {
        return videoScene;
    }

    @Override
    protected void onAttachedToWindow() {
        // An exception from the superclass is printed and swallowed so the players are still
        // initialized.
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Managers are created only in the constructor, so after a detach and reattach, initPlayer
        // runs on the same managers that the detach destroyed.
        if (playManager != null)
            playManager.initPlayer();
        if (preloadPlayManager != null)
            preloadPlayManager.initPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroys both managers before the superclass handles the detach.
        releasePlayManagers();
        super.onDetachedFromWindow();
    }

    public VideoPlayManager getPlayManager() {
        return playManager;
    }

    /**
     * playManager is assigned in the constructor and used here without a null check; the rate is
     * annotated to lie between 0 and 1.
     */
    public void setMonitorSampleRate(@FloatRange(from = 0.0, to = 1.0) float rate) {
        playManager.setMonitorSampleRate(rate);
    }

    public void setFadeInOutTime(int time) {
        // These setters do nothing when playManager is null.
        if (playManager != null)
            playManager.setFadeInOutTime(time);
    }

    public void setStartFadeIn(boolean fadeIn) {
        if (playManager != null)
            playManager.setStartFadeIn(fadeIn);
    }

    public void setGain(float gain) {
        if (playManager != null)
            playManager.setGain(gain);
    }
}
