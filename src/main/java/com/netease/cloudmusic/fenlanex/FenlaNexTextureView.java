/*
 * Shows an FenlaNexPlayer's video in a TextureView and sizes the view from the player's frame
 * size. updateLayout turns the parent's size and half the video width into new layout params and
 * equal opposite margins, which center the video. After an orientation change, a pre-draw listener
 * on the parent waits until the parent's width changes or two draws pass, then reruns
 * updateLayout. release detaches the listener and destroys the player once, and finalize calls it
 * too.
 */
package com.netease.cloudmusic.fenlanex;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util4.DisplayUtils;

/**
 * Hosts an FenlaNexPlayer and resizes itself inside its parent to match the video's aspect
 * ratio.
 */
public class FenlaNexTextureView extends TextureView {
    public interface TextureViewListener {
    }

    /**
     * Each view owns its player, and with it a worker thread, until release destroys it.
     */
    private final FenlaNexPlayer player = new FenlaNexPlayer();
    private boolean layoutEnabled;
    private boolean landscape;
    private boolean started;
    private boolean released;
    private boolean destroyed;

    protected FenlaNexTextureView(Context context) {
        super(context);
    }

    public void setListener(FenlaNexTextureView.TextureViewListener listener) {
    }

    /**
     * Set volume
     *
     * @param volume the volume, 0 by default
     */
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    /**
     * The destroyed flag makes repeat calls harmless, so an explicit release followed by finalize
     * destroys the player only once.
     */
    public void release() {
        if (!destroyed) {
            destroyed = true;
            layoutEnabled = false;
            started = false;
            released = true;
            player.setListener(null);
            player.destroy();
        }
    }

    /**
     * Fits the view to the video inside the parent.
     *
     * @return true if the layout already matched, false if it was changed or the video is not ready
     */
    protected boolean updateLayout() {
        View parent = (View) getParent();
        if (parent == null) {
            return false;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // only half of the video frame's width is shown
        int playerWidth = player.getVideoWidth() / 2;
        int playerHeight = player.getVideoHeight();
        // A zero size means prepare has not reported the video yet; layoutEnabled must also be set
        // before any resize happens.
        if (playerHeight == 0 || playerWidth == 0 || !layoutEnabled) {
            Log.d(FenlaNexPlayer.TAG, "viewSizeNotChanged, videoNotReady");
            return false;
        }
        int frameWidth = parent.getWidth();
        int frameHeight = parent.getHeight();
        boolean updated = false;
        if (playerHeight != 0 && playerWidth != 0 && layoutEnabled) {
            int targetHeight = frameHeight;
            int targetWidth = frameWidth;
            int targetTop;
            int targetLeft;
            // Landscape fits the height and centers horizontally. A 1920x1080 parent with a
            // 720x1280 shown frame gives width 1080/1280*720 = 607 and left (1920-607)/2 = 656.
            if (DisplayUtils.isLandscape(getContext())) {
                targetWidth = (int) (1.0f * frameHeight / playerHeight * playerWidth);
                targetTop = 0;
                targetLeft = (frameWidth - targetWidth) / 2;
            } else {
                float ratio;
                // Compares frameHeight/playerHeight with frameWidth/playerWidth without dividing
                // and keeps the larger scale, so the video covers the parent and overflows one
                // side. For a 1080x1920 parent and a 720x1920 shown frame: 1920*720 < 1080*1920,
                // so ratio = 1080/720 = 1.5, giving 1080x2880 and top (1920-2880)/2 = -480.
                if (frameHeight * playerWidth > frameWidth * playerHeight) {
                    ratio = 1.0f * frameHeight / playerHeight;
                } else {
                    ratio = 1.0f * frameWidth / playerWidth;
                }
                targetHeight = (int) (ratio * playerHeight);
                targetWidth = (int) (ratio * playerWidth);
                targetTop = (frameHeight - targetHeight) / 2;
                targetLeft = (frameWidth - targetWidth) / 2;
            }
            // The size counts as matching if either the requested params or the measured size
            // equal the target, but both margins must match exactly.
            if ((lp.width == targetWidth && lp.height == targetHeight || getMeasuredWidth() == targetWidth && getMeasuredHeight() == targetHeight) && lp.topMargin == targetTop
                    && lp.leftMargin == targetLeft) {
                updated = true;
            } else {
                Log.d(FenlaNexPlayer.TAG, "viewSizeChanged, w = " + lp.width + ", tw = " + targetWidth + ", h = " + lp.height + ", th = " + targetHeight + ", top" + " = " + lp.topMargin + ", tt = " + targetTop + ", left = " + lp.leftMargin + ", tl = " + targetLeft);
                lp.width = targetWidth;
                lp.height = targetHeight;
                lp.topMargin = targetTop;
                // Opposite margins are set equal, which keeps the view centered within the parent.
                lp.bottomMargin = targetTop;
                lp.leftMargin = targetLeft;
                lp.rightMargin = targetLeft;
                setLayoutParams(lp);
            }

            Log.d(FenlaNexPlayer.TAG, "viewSizeNotChanged, targetW = " + targetWidth + ", targetH = " + targetHeight + ", ret = " + updated);
        }
        return updated;
    }

    @Override
    protected void finalize() throws Throwable {
        release();
    }

    /**
     * Returns the player's worker-thread handler instead of the view's own, so callers of
     * getHandler reach the player thread.
     */
    @Override
    public Handler getHandler() {
        return player.getPlayerHandler();
    }

    public FenlaNexPlayer getPlayer() {
        return player;
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 2 is Configuration.ORIENTATION_LANDSCAPE
        boolean lan = newConfig.orientation == 2;
        // Only a real orientation flip is handled; landscape starts false, so the first change to
        // landscape always counts.
        if (landscape != lan) {
            landscape = lan;
            View parent = (View) getParent();
            final int lastWidth = parent.getMeasuredWidth();
            parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private int drawCount = 0;

                public boolean onPreDraw() {
                    boolean layouted;
                    // Lets up to two draws through while the parent width is unchanged (drawCount
                    // 0, then 1). On the third such draw, or once the width differs, the listener
                    // removes itself.
                    if (parent.getMeasuredWidth() == lastWidth && drawCount <= 1) {
                        ++drawCount;
                        layouted = true;
                    } else {
                        layouted = false;
                    }

                    if (!layouted) {
                        if (parent.getViewTreeObserver().isAlive()) {
                            parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        if (FenlaNexTextureView.this.layoutEnabled) {
                            // A false result cancels this frame, so the next draw uses the new
                            // layout. updateLayout returns false when it changed the params or the
                            // video is not ready.
                            return FenlaNexTextureView.this.updateLayout();
                        }
                    }

                    return true;
                }
            });
        }
    }
}
