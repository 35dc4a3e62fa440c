// Stand-in for the NetEase media player SDK (native, not served): its player, here on the
// framework's android.media.MediaPlayer. The SDK's callbacks are given from MediaPlayer's, with the
// metadata set by setMediaPlayerMeta; the state is kept as a PlayStatus.
package com.netease.cloudmusic.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class MediaPlayerProxy {

    private static int logOpenSwitch;

    /** Whether prepare goes through playVideo (the SDK's preloading start) instead of prepareAsync. */
    public static boolean mUsePreLoad;

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStateChangeListener stateListener;
    private OnStateInfoListener infoListener;
    private IMetaData meta;
    private volatile PlayStatus playStatus = PlayStatus.STATUS_IDLE;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private int timerStep;
    private String sourcePath;
    private float volume = 1f;

    private final Runnable rangeCheck = new Runnable() {
        @Override
        public void run() {
            if (playStatus != PlayStatus.STATUS_PLAYING) {
                return;
            }
            int position = player.getCurrentPosition();
            if (infoListener != null) {
                infoListener.onTimeStampInfo(meta, position);
            }
            if (rangeEnd > 0 && position >= rangeEnd) {
                player.pause();
                playStatus = PlayStatus.STATUS_COMPLETED;
                if (stateListener != null) {
                    stateListener.onCompleted(meta);
                }
                return;
            }
            handler.postDelayed(this, timerStep > 0 ? timerStep : 200);
        }
    };

    public MediaPlayerProxy() {
        this(0);
    }

    public MediaPlayerProxy(int type) {
        player.setOnPreparedListener(mp -> {
            playStatus = PlayStatus.STATUS_PREPARED;
            if (stateListener != null) {
                stateListener.onPrepared(meta, mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        player.setOnCompletionListener(mp -> {
            playStatus = PlayStatus.STATUS_COMPLETED;
            if (stateListener != null) {
                stateListener.onCompleted(meta);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            playStatus = PlayStatus.STATUS_ERROR;
            if (stateListener != null) {
                stateListener.onError(meta, what, extra);
            }
            return true;
        });
        player.setOnSeekCompleteListener(mp -> {
            if (stateListener != null) {
                stateListener.onSeekCompleted(meta);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (stateListener != null) {
                stateListener.onBufferingUpdate(meta, percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (stateListener != null) {
                stateListener.onVideoFormatchanged(meta, width, height);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (stateListener == null) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                stateListener.onBufferingStarted(meta);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                stateListener.onBufferingDone(meta);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                stateListener.onFirstFrameAvailable(meta);
            }
            return true;
        });
    }

    /** 1 turns the SDK's native log on, 0 off; there is no native log here. */
    public static void setLogOpenSwitch(int open) {
        logOpenSwitch = open;
    }

    public static void setUsePreLoad(boolean use) {
        mUsePreLoad = use;
    }

    /** Starts the SDK's server load balancing (GSLB) for CDN hosts; the framework player resolves hosts itself. */
    public static void initGslb(Context context) {
    }

    /** Adds a CDN host alias to the SDK's GSLB table; nothing to configure here. */
    public static void addCNameConfig(String name) {
    }

    /** Native decoder choice (software/hardware); the framework player picks its own decoder. */
    public void setDecoderType(int type) {
    }

    /** Address of the SDK's native audio effect chain; the framework player has no such chain. */
    public void SetAudioEffectsObj(long effects) {
    }

    /** Native GSLB and CDN tuning; the framework player connects to the URL as given. */
    public void setGslbDomain(String domain) {
    }

    public void setGslbIPV6Domain(boolean enabled) {
    }

    public void setNextGslbUrls() {
    }

    public void setCDNType(String type, String info) {
    }

    public void setNetWorkChanged(boolean changed) {
    }

    /** Size of the SDK's native read buffer; the framework player buffers by itself. */
    public void setBufferSize(long size) {
    }

    /** Native volume ramp on start, pause and resume; the framework player changes volume at once. */
    public void SetFadeInOutTime(int time) {
    }

    public void SetStartFadeIn(boolean fadeIn) {
    }

    /** Credentials of the SDK's paid live streams; the framework player sends none. */
    public void setSessionKeyandUserID(String sessionKey, String userID) {
    }

    /** IP of the server the SDK connected to; the framework player does not report it. */
    public String getCurIP() {
        return "";
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
        volume = Math.max(left, right);
    }

    /** The playback volume set with setVolume, in dB (1.0 is 0 dB; silence is -96 dB, the 16-bit floor). */
    public int getCurrentVolumeDB() {
        if (volume <= 0f) {
            return -96;
        }
        return (int) Math.max(-96, Math.round(20 * Math.log10(volume)));
    }

    public void SetPlayRate(float rate) {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // not prepared yet, or a rate the framework player refuses
        }
    }

    public int getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        try {
            return player.getVideoWidth();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoHeight() {
        try {
            return player.getVideoHeight();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Sets url as the source unless one is set since the last reset, then prepares; type is the SDK's stream type. */
    public void playVideo(String url, int type) {
        if (sourcePath == null) {
            setDataSourceAsync(url, (Map<String, String>) null);
        }
        prepareAsync();
    }

    /** playVideo for a preloaded, high priority stream; hevcState tells the SDK whether it is HEVC. */
    public void playVideoHigh(String url, int hevcState) {
        playVideo(url, 0);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    public void setOnStateInfoListener(OnStateInfoListener listener) {
        infoListener = listener;
    }

    public void setMediaPlayerMeta(IMetaData meta) {
        this.meta = meta;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    /** type is the SDK's source type; the framework player takes every source alike. */
    public void setDataSourceAsync(String url, int type) {
        setDataSourceAsync(url, (Map<String, String>) null);
    }

    public void setDataSourceAsync(IMediaDataSource source, int type) {
        setDataSourceAsync(source, (Map<String, String>) null);
    }

    public void setDataSourceAsync(String url, Map<String, String> headers) {
        sourcePath = url;
        try {
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                player.setDataSource(null, android.net.Uri.parse(url), headers);
            } else {
                player.setDataSource(url);
            }
        } catch (IOException | RuntimeException e) {
            fail();
        }
    }

    public void setDataSourceAsync(final IMediaDataSource source, Map<String, String> headers) {
        sourcePath = source.getPath();
        try {
            player.setDataSource(new MediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    return source.readAt(position, buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    return source.getSize();
                }

                @Override
                public void close() throws IOException {
                    source.close();
                }
            });
        } catch (RuntimeException e) {
            fail();
        }
    }

    private void fail() {
        playStatus = PlayStatus.STATUS_ERROR;
        if (stateListener != null) {
            stateListener.onError(meta, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void prepareAsync() {
        if (playStatus == PlayStatus.STATUS_ERROR) {
            return;
        }
        playStatus = PlayStatus.STATUS_PREPARING;
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            fail();
        }
    }

    /** Plays only between start and end (milliseconds); the end then counts as completion. */
    public void setPlayRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /** Interval in milliseconds of the onTimeStampInfo position reports while playing. */
    public void setTimerStep(int step) {
        timerStep = step;
    }

    public void start() {
        if (playStatus != PlayStatus.STATUS_PREPARED && playStatus != PlayStatus.STATUS_PAUSED
                && playStatus != PlayStatus.STATUS_COMPLETED) {
            return;
        }
        if (rangeStart > 0 && playStatus == PlayStatus.STATUS_PREPARED) {
            player.seekTo(rangeStart);
        }
        player.start();
        playStatus = PlayStatus.STATUS_PLAYING;
        if (stateListener != null) {
            stateListener.onStarted(meta, 0);
        }
        handler.removeCallbacks(rangeCheck);
        handler.post(rangeCheck);
    }

    public void resume() {
        resume(false);
    }

    /** fadeIn is the native player's volume ramp; the framework player resumes at full volume. */
    public void resume(boolean fadeIn) {
        if (playStatus == PlayStatus.STATUS_PAUSED || playStatus == PlayStatus.STATUS_COMPLETED) {
            start();
        }
    }

    public void pause() {
        pause(false);
    }

    /** fadeOut is the native player's volume ramp; the framework player pauses at once. */
    public void pause(boolean fadeOut) {
        if (playStatus != PlayStatus.STATUS_PLAYING) {
            return;
        }
        player.pause();
        playStatus = PlayStatus.STATUS_PAUSED;
        handler.removeCallbacks(rangeCheck);
        if (stateListener != null) {
            stateListener.onPaused(meta);
        }
    }

    public void stop() {
        handler.removeCallbacks(rangeCheck);
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // not prepared yet: nothing to stop
        }
        playStatus = PlayStatus.STATUS_STOPPED;
        if (stateListener != null) {
            stateListener.onStoped(meta);
        }
    }

    /** Seeks to msec (mode is the native seek mode) and returns the position sought. */
    public long seekTo(long msec, int mode) {
        try {
            player.seekTo((int) msec);
        } catch (IllegalStateException e) {
            return player.getCurrentPosition();
        }
        return msec;
    }

    public boolean isPlaying() {
        return playStatus == PlayStatus.STATUS_PLAYING;
    }

    public int getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void reset() {
        handler.removeCallbacks(rangeCheck);
        player.reset();
        playStatus = PlayStatus.STATUS_IDLE;
        sourcePath = null;
        rangeStart = -1;
        rangeEnd = -1;
    }

    public void release() {
        handler.removeCallbacks(rangeCheck);
        player.release();
        playStatus = PlayStatus.STATUS_RELEASED;
    }
}
