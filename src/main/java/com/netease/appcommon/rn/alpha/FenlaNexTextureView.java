/*
 * A TextureView that shows a FenlaNexPlayer video and sizes and places itself inside its parent
 * view. Surface callbacks and the player's ready callback both run updateLayout, and the surface
 * is handed to the player only when the view's layout params already match the computed target
 * rect. prepare resets the state flags and starts player preparation. The player's onVideoReady
 * then sets prepared, and sets videoReady as well when autoStart is on. Playback events reach the
 * PlaybackListener unless blocking is set, which release turns on.
 */
package com.netease.appcommon.rn.alpha;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.fenlanex.FenlaNexHelper;
import app.util4.DisplayUtils;

import com.netease.cloudmusic.fenlanex.FenlaNexPlayer;

import java.util.Objects;

public class FenlaNexTextureView extends TextureView {
    //region Interfaces
    public interface PlaybackListener {
        /**
         * Returning true stops onVideoReady before the autoStart handling, so videoReady stays
         * false and no layout or surface hand-off happens.
         */
        boolean onVideoInfo(long duration, int width, int height);
        void onStop();
        void onStart(long duration, int width, int height);
        /**
         * Returns width, height, top and left, in that order, for the view inside the parent;
         * returning null falls back to the sizeMode and positionMode calculation.
         */
        int[] computeViewRect(int parentW, int parentH, int videoW, int videoH);
        void onPlayComplete();
    }

    public interface PositionPlaybackListener extends PlaybackListener {
        void onProgress(int ms);
    }
    //endregion

    //region Members
    private boolean autoStart = false;
    private boolean blocking = false;
    private boolean landscape;
    private boolean loop = false;
    private boolean prefetch = false;
    /**
     * Set when the player reports the video info; videoReady is set only when autoStart is on as
     * well and onVideoInfo did not block.
     */
    private boolean prepared = false;
    private boolean videoReady = false;
    private boolean released = false;
    private int surfaceHeight;
    private int surfaceWidth;
    private PlaybackListener listener;
    /**
     * Path passed to the most recent prepare; reloadPath compares against it to skip reloading the
     * same source.
     */
    private String lastPath = "";
    private String path = "";
    /**
     * Expected as two space-separated words, horizontal then vertical, such as "right top";
     * anything else centres on both axes.
     */
    private String positionMode = "";
    private String sizeMode = "contain";
    private Surface surface;
    private final FenlaNexPlayer player = new FenlaNexPlayer();


    // Listener and callbacks
    private TextureView.SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        private void releaseSurface(Surface s) {
            if (s != null) {
                try {
                    s.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture s, int w, int h) {
            // Releases any surface left from an earlier texture before replacing it, so at most
            // one Surface is held.
            releaseSurface(surface);
            surface = new Surface(s);
            surfaceWidth = w;
            surfaceHeight = h;

            Log.d("FenlaNexPlayer", "onSurfaceTextureAvailable, w = " + w + ", h = " + h);

            // When the layout had to change, updateLayout returns false and the surface is not
            // given to the player yet; the resulting size change runs this check again.
            if (updateLayout()) {
                player.setSurface(surface, w, h);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture s) {
            // Clears the field before releasing, so no player hand-off in another callback can
            // pick up a released surface; returning true lets the view release the SurfaceTexture.
            Surface surface = FenlaNexTextureView.this.surface;
            FenlaNexTextureView.this.surface = null;
            releaseSurface(surface);
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {
            Surface t = surface;
            // The new Surface is created before the old one is released, so the field never points
            // at a released surface.
            surface = new Surface(s);
            releaseSurface(t);
            surfaceWidth = w;
            surfaceHeight = h;

            Log.d("FenlaNexPlayer", "onSurfaceTextureSizeChanged, w = " + w + ", h = " + h);

            if (updateLayout()) {
                player.setSurface(surface, w, h);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture s) { }
    };

    private FenlaNexPlayer.PlayerListener playerListener = new FenlaNexPlayer.PlayerListener() {
        @Override
        public void onVideoReady(long length, int videoWidth, int videoHeight) {
            Log.d("FenlaNexPlayer", "onVideoInfo, w = " + videoWidth + ", h = " + videoHeight + ", auto = " + autoStart);
            // Marked before the listener check, so start and setAutoStart can replay this callback
            // later even when it is blocked now.
            prepared = true;
            if (listener != null && listener.onVideoInfo(length, videoWidth, videoHeight)) {
                Log.d("FenlaNexPlayer", "onVideoInfo, blocked");
                return;
            }

            // Without autoStart the video stays prepared but not ready; setAutoStart(true)
            // re-enters here.
            if (!autoStart) {
                return;
            }

            videoReady = true;

            if (updateLayout()) {
                if (surface != null) {
                    player.setSurface(surface, surfaceWidth, surfaceHeight);
                }
            }
        }

        @Override
        public void onError(int err) {
            if (!blocking && listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onReviewEnd() {
            if (!blocking && listener != null) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onFirstFrame() {
            FenlaNexHelper.apply(this);
        }

        @Override
        public void onStart() {
            Log.d("FenlaNexPlayer", "onStart, blocking = " + blocking + ", listener = " + listener);
            if (!blocking) {
                if (listener != null) {
                    listener.onStart(player.getDuration(), player.getVideoWidth(), player.getVideoHeight());
                }
                // Full opacity is set only when callbacks are not blocked, i.e. not after release.
                setAlpha(1f);
            }
        }

        @Override
        public void onStop() {
            if (!blocking && listener != null) {
                listener.onStop();
            }
        }
    };
    //endregion

    //region Inherited from super classes
    public FenlaNexTextureView(Context context) {
        this(context,null);
    }

    public FenlaNexTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FenlaNexTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player.setListener(playerListener);
        setSurfaceTextureListener(surfaceTextureListener);

        // Initial orientation, compared in onConfigurationChanged to detect a real rotation.
        landscape = DisplayUtils.isLandscape(getContext());

        // Non-opaque so transparent pixels in the rendered frames show what lies behind the view.
        setOpaque(false);
    }

    @Override
    protected void finalize() throws Throwable {
        release();
    }
    //endregion

    //region Public functions
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public Handler getHandler()
    {
        // Code that posts through this view's handler is routed to the player's handler instead.
        return player.getPlayerHandler();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public void release() {
        // Idempotent: the flag makes later calls, including the one from finalize, do nothing.
        if (released) {
            return;
        }
        released = true;

        videoReady = false;
        prepared = false;
        // Blocking plus the null listeners mean player callbacks that arrive during destroy reach
        // no PlaybackListener.
        blocking = true;
        listener = null;
        player.setListener(null);
        player.destroy();
    }

    public void start() {
        // Three cases: ready plays at once; prepared but waiting turns on autoStart, which replays
        // onVideoReady; otherwise loads the path and plays once it is ready.
        if (videoReady) {
            player.start();
        } else if (prepared) { // Prepared but not yet started
            setAutoStart(true);
        } else {
            reloadPath();
            setAutoStart(true);
        }
    }
    //endregion

    //region Protected functions
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Change orientation
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != isLand) {
            // Change landscape state
            landscape = isLand;
            // After getting correct width and height, change player layout
            final View parent = (View) getParent();
            // Width before rotation; a changed measured width shows the parent has been relaid out
            // for the new orientation.
            final int parentWidth = parent.getMeasuredWidth();
            parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private int preDrawCount = 0;
                @Override
                public boolean onPreDraw() {
                    // Waits for the parent width to change, or gives up waiting after two
                    // unchanged passes and acts on the third; after that the listener removes
                    // itself.
                    if (parent.getMeasuredWidth() != parentWidth || preDrawCount > 1) {
                        if (parent.getViewTreeObserver().isAlive()) {
                            parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        if (videoReady) {
                            // A false result, meaning the layout params were just changed, cancels
                            // this draw pass so the next pass draws with the new size.
                            return updateLayout();
                        }
                        return true;
                    }
                    preDrawCount++;
                    return true;
                }
            });
        }
    }

    public void reloadPath() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Skips reloading when this path was already passed to prepare, so repeated setPath or
        // setPrefetch calls start no new preparation.
        if (Objects.equals(path, lastPath)) {
            return;
        }
        loadPath(path);
    }
    //endregion

    //region Public api
    public void loadPath(String path) {
        prepare(false, path, loop);
    }

    public void prepare(boolean forceReload, String path, boolean loop) {
        // All readiness flags are cleared and autoStart is turned off, so after a prepare the
        // caller must call start or setAutoStart(true) again.
        videoReady = false;
        prepared = false;
        blocking = false;
        autoStart = false;

        lastPath = path;
        player.setReviewMode(loop);
        player.prepare(path, forceReload);
    }

    public void stop() {
        player.stop();
    }

    public void pause() {
        player.pause();
    }

    public void setAutoStart(boolean autoStart) {
        // Without this early return, setting the same value twice on a prepared player would
        // replay onVideoReady again.
        if (this.autoStart == autoStart) return;

        this.autoStart = autoStart;

        if (prepared) { // Already prepared, but not started
            // Replays the ready callback with the player's current values, since the real callback
            // already ran while autoStart was off.
            playerListener.onVideoReady(player.getDuration(), player.getVideoWidth(), player.getVideoHeight());
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        player.setReviewMode(loop);
    }

    public void setPath(String path) {
        this.path = path;
        // Without prefetch the new path is only loaded when start calls reloadPath.
        if (prefetch) {
            reloadPath();
        }
    }

    public void setPositionMode(String positionMode) {
        this.positionMode = positionMode;
        updateLayout();
    }

    public void setPrefetch(boolean prefetch) {
        if (this.prefetch == prefetch) return;

        this.prefetch = prefetch;

        if (prefetch) {
            reloadPath();
        }
    }

    public void setSizeMode(String sizeMode) {
        this.sizeMode = sizeMode;
        updateLayout();
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    protected boolean updateLayout() {
        View parent = (View) getParent();
        if (parent == null) {
            return false;
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int videoW;
        int videoH;
        // Only half of the decoded frame width is displayed
        videoW = player.getVideoWidth() / 2;
        videoH = player.getVideoHeight();

        if (videoH == 0
            || videoW == 0
            || !videoReady) {

            Log.d("FenlaNexPlayer", "viewSizeNotChanged, videoNotReady");

            return false;
        }

        int parentW = parent.getWidth();
        int parentH = parent.getHeight();

        if (videoH == 0 || videoW == 0 || !videoReady) {
            Log.d("FenlaNexPlayer", "viewSizeNotChanged, videoNotReady");

            return false;
        }

        int targetW;
        int targetH;
        int targetT;
        int targetL;

        // A custom rect from the listener replaces the sizeMode and positionMode calculation
        // entirely.
        int[] sz = listener != null ? listener.computeViewRect(parentW, parentH, videoW, videoH) : null;
        if (sz != null) {
            targetW = sz[0];
            targetH = sz[1];
            targetT = sz[2];
            targetL = sz[3];
        } else {
            // Compute scaling
            float scale = (("cover".equals(sizeMode) ? videoW * parentH <= parentW * videoH : videoW * parentH > parentW * videoH) ?
                    (float)parentW / videoW : (float)parentH / videoH);
            targetH = (int)(videoH * scale);
            targetW = (int)(videoW * scale);
            // Compute position
            String[] ps = positionMode.split(" ");
            String hPosition = ps.length == 2 ? ps[0] : "center";
            String vPosition = ps.length == 2 ? ps[1] : "center";

            switch(hPosition) {
                case "left":
                    targetL = 0;
                    break;
                case "right":
                    targetL = parentW - targetW;
                    break;
                case "center":
                default:
                    targetL = (parentW - targetW) / 2;
                    break;
            }
            switch (vPosition) {
                case "top":
                    targetT = 0;
                    break;
                case "bottom":
                    targetT = parentH - targetH;
                    break;
                case "center":
                default:
                    targetT = (parentH - targetH) / 2;
                    break;
            }
        }

        // Counts as unchanged if either the layout params or the measured size already equal the
        // target size, and both margins match.
        boolean ret = (
                (lp.width == targetW && lp.height == targetH) || (getMeasuredWidth() == targetW && getMeasuredHeight() == targetH))
                    && lp.topMargin == targetT
                    && lp.leftMargin == targetL;
        if (!ret) {
            Log.d("FenlaNexPlayer", "viewSizeChanged, w = " + lp.width + ", tw = " + targetW + ", h = " + lp.height + ", th = " + targetH
                + ", top = " + lp.topMargin + ", tt = " + targetT + ", left = " + lp.leftMargin + ", tl = " + targetL);

            lp.width = targetW;
            lp.height = targetH;
            lp.topMargin = targetT;
            // Opposite margins mirror each other, so the bottom margin equals the top and the
            // right margin equals the left.
            lp.bottomMargin = targetT;
            lp.leftMargin = targetL;
            lp.rightMargin = targetL;
            setLayoutParams(lp);
        }

        Log.d("FenlaNexPlayer", "viewSizeNotChanged, targetW = " + targetW + ", targetH = " + targetH + ", ret = " + ret);

        // True only when nothing was changed; callers then pass the surface to the player.
        return ret;
    }
    //endregion
}
