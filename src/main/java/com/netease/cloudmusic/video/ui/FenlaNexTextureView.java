/*
 * TextureView that, when the orientation switches between landscape and portrait, waits for its
 * parent to lay out again and then, if a video is playing, lets shouldAdjustLayout decide whether
 * that draw proceeds. The playing flag is read on the draw path through isPlaying and
 * isViewPlaying.
 */
package com.netease.cloudmusic.video.ui;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class FenlaNexTextureView extends TextureView {

    public interface Listener {
    }

    /**
     * volatile, so a write from another thread is seen by the pre-draw check on the UI thread.
     */
    private volatile boolean playing;
    /**
     * Starts false, so a first configuration change in portrait triggers nothing.
     */
    private boolean landscape;

    /**
     * Returns false when there is no parent or no video is playing.
     */
    protected boolean shouldAdjustLayout() {
        View view = (View) getParent();
        if (view != null && isPlaying()) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) getLayoutParams();
            throw null;
        }
        return false;
    }

    protected FenlaNexTextureView() {
        super(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public VideoPlayer getPlayer() {
        return null;
    }

    @Override
    public Handler getHandler() {
        throw null;
    }

    public int getVideoHeight() {
        throw null;
    }

    public int getVideoWidth() {
        throw null;
    }

    public void setListener(Listener listener) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != newLandscape) {
            landscape = newLandscape;
            final View parent = (View) getParent();
            // The parent's width before relayout; the listener compares against it to detect the
            // new measurement.
            final int width = parent.getMeasuredWidth();
            // Wait until the parent is re-measured (or a couple of frames have passed) before re-checking the layout
            parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                private int drawCount = 0;

                @Override
                public boolean onPreDraw() {
                    // With an unchanged width, drawCount goes from 0 to 1 on the first pass and
                    // from 1 to 2 on the second, so the third pass acts at the latest.
                    if (parent.getMeasuredWidth() != width || drawCount > 1) {
                        if (parent.getViewTreeObserver().isAlive()) {
                            // Removing itself makes this run once per orientation change; the
                            // isAlive check avoids the exception a dead observer would throw.
                            parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        if (isViewPlaying(FenlaNexTextureView.this)) {
                            // Returning false from onPreDraw cancels the current draw pass, so
                            // this result decides whether the frame is drawn.
                            return shouldAdjustLayout();
                        }
                        return true;
                    } else {
                        drawCount++;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Reads the field directly and gives the same value as isPlaying.
     */
    static boolean isViewPlaying(FenlaNexTextureView instance) {
        return instance.playing;
    }
}
