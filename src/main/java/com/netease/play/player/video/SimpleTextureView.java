/*
 * Prepares a MediaPlayer that renders a video path into this TextureView's surface and scales the
 * picture to cover the view. setVideoPath stores the path and opens the player, which prepares
 * asynchronously. The internal listeners update playState and the video size, then forward to the
 * caller's listeners. playState moves from IDLE to PREPARING on open, to PREPARED on prepare, back
 * to IDLE on completion or release, and to ERROR on failure.
 */
package com.netease.play.player.video;

import android.content.Context;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.IOException;

public class SimpleTextureView extends TextureView {
    private String videoPath;
    private MediaPlayer mediaPlayer;

    private boolean looping;
    private boolean videoSilent;

    /**
     * Set to 1 in onPrepared and otherwise only returned by getScaleSize; applyVideoScale does not
     * write it.
     */
    private float scaleSize;

    private final static int STATE_ERROR = -1;
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private int playState = STATE_IDLE;
    /**
     * Set to STATE_ERROR on a failed open or a playback error and reset to 0 only by
     * releasePlayer(true) with a player present; openVideo releases with false, so an earlier
     * failure stays recorded across a reopen.
     */
    private int errorState = 0;

    private int videoWidth;
    private int videoHeight;

    private int viewWidth;
    private int viewHeight;

    private Surface surface;

    /**
     * The only constructor is protected and takes just a Context, so instances come from
     * subclasses or this package, and XML inflation, which needs a Context and AttributeSet
     * constructor, cannot create one.
     */
    protected SimpleTextureView(Context context) {
        super(context);
    }

    /**
     * playState only ever holds the four state values, so this is true exactly when a player
     * exists and playState is STATE_PREPARED.
     */
    private boolean isPlayable() {
        return mediaPlayer != null && playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING;
    }

    /**
     * If reset or release throws IllegalStateException, the field is still cleared and the state
     * set to IDLE, so that player object is not reused. With no player nothing changes, errorState
     * included.
     */
    private void releasePlayer(boolean error) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            playState = STATE_IDLE;
            if (error) {
                errorState = 0;
            }
        }
    }

    /* 将播放的视频尺寸调整为视图容器的尺寸，选择较大的缩放比例*/
    public void applyVideoScale() {
        // Does nothing until both sizes are positive. onMeasure supplies the view size and
        // onPrepared the video size, and each calls this, so whichever arrives second sets the
        // transform.
        if (videoWidth > 0 && videoHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            float sx = 1f * viewWidth / videoWidth;
            float sy = 1f * viewHeight / videoHeight;

            // Example: a 1280x720 video in a 1080x1920 view gives sx 0.84375 and sy about 2.667,
            // so scale is 2.667. The matrix then scales x by 2.667 * 1280 / 1080, about 3.16, and
            // y by 1.0, filling the height and cropping the width equally on both sides.
            float scale = Math.max(sx, sy);

            // The texture is stretched to the view by default, so each axis gets the scaled video
            // size over the view size, about the view's centre.
            Matrix matrix = new Matrix();
            matrix.setScale(scale * videoWidth / viewWidth, scale * videoHeight / viewHeight, viewWidth / 2f, viewHeight / 2f);
            setTransform(matrix);
        }
    }

    /**
     * Returns without effect when the path is null or the SurfaceTexture is not yet available, so
     * no player exists until it is called again once both are set.
     */
    public void openVideo() {
        if (videoPath != null && getSurfaceTexture() != null) {
            releasePlayer(false);
            try {
                surface = new Surface(getSurfaceTexture());

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mediaPlayer.setOnCompletionListener(internalCompletionListener);
                mediaPlayer.setOnPreparedListener(internalPreparedListener);
                mediaPlayer.setOnErrorListener(internalErrorListener);
                mediaPlayer.setOnInfoListener(internalInfoListener);
                // looping and videoSilent are read only here, so setLoop or setVideoSilent affect
                // the next open, not the current player.
                mediaPlayer.setLooping(looping);
                mediaPlayer.prepareAsync();
                if (videoSilent) {
                    mediaPlayer.setVolume(0, 0);
                }
                playState = STATE_PREPARING;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playState = STATE_ERROR;
                errorState = STATE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                playState = STATE_ERROR;
                errorState = STATE_ERROR;
            }
        }
    }

    @Override
    protected void destroyHardwareResources() {
        super.destroyHardwareResources();
    }

    public int getCurrentPosition() {
        if (isPlayable()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public float getScaleSize() {
        return scaleSize;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getmCurrentState() {
        return playState;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Rescales only when the measured size changes, so layout passes at the same size leave
        // the transform alone.
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
            applyVideoScale();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setLoop(boolean loop) {
        looping = loop;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * Applies only to the current player and is not stored, so a player created by a later open
     * has no seek listener; with no player the call does nothing.
     */
    public void setOnSeekCompleteListner(MediaPlayer.OnSeekCompleteListener listner) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(listner);
        }
    }

    /**
     * Sets the path and immediately opens the video.
     */
    public void setVideoPath(String videoPath) {
        // openVideo runs even when the path is unchanged, recreating the player; if the
        // SurfaceTexture is not ready yet, only the path is stored.
        this.videoPath = videoPath;
        requestLayout();
        invalidate();
        openVideo();
    }

    public void setVideoSilent(boolean silent) {
        videoSilent = silent;
    }


    /**
     * The caller's listeners may each be null; the internal listeners below update state first and
     * then forward to them.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private MediaPlayer.OnPreparedListener onPreparedListener;

    private MediaPlayer.OnErrorListener onErrorListener;

    private MediaPlayer.OnInfoListener onInfoListener;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    private MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Returning to IDLE before the caller is notified means isPlayable() is already false
            // inside the caller's onCompletion.
            playState = STATE_IDLE;

            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            scaleSize = 1;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // A zero width falls back to a 16:9 placeholder so applyVideoScale passes its guard;
            // only width is checked, so a nonzero width with height 0 still skips scaling.
            if (videoWidth == 0) {
                videoWidth = 16;
                videoHeight = 9;
            }
            applyVideoScale();
            playState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            playState = STATE_ERROR;
            errorState = STATE_ERROR;
            // When no caller listener is set, or it returns false, MediaPlayer then calls the
            // completion listener, which moves playState from ERROR to IDLE while errorState stays
            // STATE_ERROR.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);

        }
    };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // With no caller listener, the info event is reported as not handled.
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };
}
