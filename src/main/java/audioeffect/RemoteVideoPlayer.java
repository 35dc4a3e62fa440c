/*
 * Runs one video player behind a Binder interface and sends each call to either an Android
 * MediaPlayer or a MediaPlayerProxy, chosen by decoderMode (0 selects the system player). Events
 * from both backends' listeners go to sendMsgToClient, which updates playerStatus, forwards the
 * event to the linked IVideoPlayerCallback, and feeds VideoPlayMonitor and VideoStatisticManager.
 * A client sets a source with setDataPath or setMetaData, may bind a surface, then calls prepare
 * and start. Each source call creates a fresh monitor, and reset, stop or release close the
 * monitored session. Several interface methods do something other than their names suggest, so
 * each method's comment states what its body does.
 */
package audioeffect;

import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.player.SurfacePool;
import app.player.VideoPlayerPool;
import app.ui.callback.Action;
import app.util4.AppUtils;
import app.video.IVideoPlayerCallback;
import app.video.VideoPlayer;
import app.video.stats.VideoPlayMonitor;
import com.netease.cloudmusic.media.player.IMediaDataSource;
import com.netease.cloudmusic.media.player.IMetaData;
import com.netease.cloudmusic.media.player.MediaPlayerProxy;
import com.netease.cloudmusic.media.player.OnStateChangeListener;
import com.netease.cloudmusic.media.player.OnStateInfoListener;
import com.netease.cloudmusic.video.aidl.PlayerMetaData;
import com.netease.cloudmusic.video.meta.PlayerStateInfoMeta;
import com.netease.cloudmusic.video.meta.VideoInfo;
import app.AppContext;
import stats.VideoStatisticManager;
import video.cache.MediaSourceInfo;
import video.converter.VideoInfoConverter;

import java.io.IOException;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

/**
 * Binder-side video player that drives either the system MediaPlayer or MediaPlayerProxy.
 */
public class RemoteVideoPlayer extends VideoPlayer.Stub {
  private final boolean ready = true;

  static {
    // Runs once when the class loads, before any player exists.
    VideoPlayMonitor.Companion.register();
  }

  /**
   * Set when buffering-start (message 9) arrives. Message 11 reads it to get the stall length and
   * the monitor's segment start.
   */
  public long bufferingStart;
  /**
   * The pool that gets this player back when the client's binder dies.
   */
  public VideoPlayerPool playerPool;
  /**
   * Set by setDataPath or setMetaData and cleared by reset. prepare does nothing while it is null.
   * It is also returned by getErrorMessage and written into log lines.
   */
  protected String videoPath;
  /**
   * Only setMetaData sets this and only reset clears it. It goes into the statistics reports, so a
   * session started with setDataPath reports whatever value was left.
   */
  protected String dataSourceId;
  /**
   * Created only by seekTo(0), so it stays null until the caller switches to mode 0.
   */
  protected volatile MediaPlayer systemPlayer;
  /**
   * Created in the constructor and never replaced. release releases it but keeps the reference.
   */
  protected volatile MediaPlayerProxy proxyPlayer;
  /**
   * Null until the first source call. Every monitor hook goes through runIfMonitored because of
   * this.
   */
  protected VideoPlayMonitor videoMonitor;
  private IVideoPlayerCallback callback;
  /**
   * Set by computeBufferLevel. While it is true, reset and stop return at once. isEnded reports
   * it.
   */
  private boolean holdState;
  /**
   * Set by setAutoPlay. When it is true, completion (message 8) seeks to 0 and plays again.
   */
  private boolean loop;
  /**
   * Set by setLooping, and by start when it is called during preparation. When message 3
   * (prepared) arrives, start() runs automatically. While it is true, start does not re-stamp
   * startTime.
   */
  private volatile boolean playWhenPrepared = false;
  // 0 stopped, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 error, 6 complete
  private int playerStatus = 0;
  // 0 uses the system MediaPlayer, any other value uses MediaPlayerProxy
  private int decoderMode = 1;
  /**
   * The key last passed to setPreviewMetaData. It is only logged.
   */
  private int surfaceHash;
  private Surface surface;
  /**
   * The proxy source created by setMetaData. reset closes it.
   */
  private IMediaDataSource dataSource;
  /**
   * Static, so it is shared by every player in the process. initGslb runs on the first
   * setMute(true) only.
   */
  private static boolean gslbInited = false;
  /**
   * Set by setRequestHeader. It makes prepare use playVideo(path, 33) in proxy mode. release,
   * reset and prepare-independent paths clear it, but stop does not.
   */
  private boolean livePay;
  /**
   * Stamped by prepare, and by start when playWhenPrepared is false. The first-frame statistic
   * measures from it.
   */
  private long startTime;
  /**
   * Its effect handle is given only to the proxy, in the constructor. setGain, setAudioPath and
   * setSubtitlePath configure it.
   */
  private AudioEffectController audioEffects = new AudioEffectController();

  /**
   * When the client process dies, the player goes back to the pool. setCallback unlinks the old
   * client first, so only the current client's death triggers this.
   */
  private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override public void binderDied() {
      if (callback != null) {
        log("Client crash, need recycle this player, " + callback.asBinder());
        playerPool.recyclePlayer(RemoteVideoPlayer.this);
      }
    }
  };

  /**
   * Sends message 3 (prepared) with the system player's video dimensions.
   */
  private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
    @Override public void onPrepared(MediaPlayer mediaPlayer) {
      sendMsgToClient(3, mediaPlayer.getVideoWidth(),
          mediaPlayer.getVideoHeight());
    }
  };

  private MediaPlayer.OnCompletionListener completionListener =
      new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mediaPlayer) {
          sendMsgToClient(8, 0, 0);
        }
      };

  private MediaPlayer.OnSeekCompleteListener seekCompleteListener =
      new MediaPlayer.OnSeekCompleteListener() {
        @Override public void onSeekComplete(MediaPlayer mediaPlayer) {
          sendMsgToClient(7, 0, 0);
        }
      };

  private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
    @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      sendMsgToClient(5, what, extra);
      // Returning true tells MediaPlayer the error was handled, so it does not then call
      // OnCompletionListener. The client gets only message 5 for the error.
      return true;
    }
  };

  /**
   * Maps the three MediaPlayer info codes to messages 9, 11 and 1. Every other info code is
   * dropped.
   */
  private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
    @Override public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
      if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//701
        sendMsgToClient(9, 0, 0);
      } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {//702
        sendMsgToClient(11, 0, 0);
      } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//3
        sendMsgToClient(1, mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
      }
      return false;
    }
  };

  private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener =
      new MediaPlayer.OnBufferingUpdateListener() {
        @Override public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
          sendMsgToClient(10, percent, 0);
        }
      };

  private MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
      new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
          sendMsgToClient(2, width, height);
        }
      };

  /**
   * Maps proxy callbacks to the same message codes the system listeners use, so sendMsgToClient
   * treats both backends alike. Empty callbacks send nothing. prepare also calls onError on it
   * directly when the system player fails.
   */
  OnStateChangeListener stateChangeListener = new OnStateChangeListener() {

    @Override
    public void onPrepared(IMetaData metaData, int width, int height) {
      sendMsgToClient(3, width, height);
    }

    @Override
    public void onBindWidthUpdate(IMetaData metaData, int bindWidth) {

    }

    // The proxy path sends 0,0 as dimensions, while the system path sends real sizes.
    @Override public void onFirstFrameAvailable(IMetaData metaData) {
      sendMsgToClient(1, 0, 0);
    }

    @Override
    public void onAudioFormatUnSupport(IMetaData metaData) {

    }

    @Override
    public void onVideoCodecType(IMetaData metaData, int codecType) {
      // The codec type is stored through the monitor's setRotation.
      runIfMonitored(() -> videoMonitor.setRotation(codecType));
    }

    @Override
    public void onVideoFormatUnSupport(IMetaData metaData) {

    }

    @Override
    public void onVideoFormatchanged(IMetaData metaData, int width, int height) {
      sendMsgToClient(2, width, height);
    }

    @Override
    public void onBufferingStarted(IMetaData metaData) {
      sendMsgToClient(9, 0, 0);
    }

    @Override
    public void onBufferingUpdate(IMetaData metaData, int percent) {
      sendMsgToClient(10, percent, 0);
    }

    @Override
    public void onBufferFinished(IMetaData metaData) {

    }

    @Override public void onBufferingDone(IMetaData metaData) {
      sendMsgToClient(11, 0, 0);
    }

    @Override
    public void onSeekCompleted(IMetaData metaData) {
      sendMsgToClient(7, 0, 0);
    }

    @Override
    public void onStarted(IMetaData metaData, int code) {
      sendMsgToClient(4, 0, 0);
    }

    @Override
    public void onError(IMetaData metaData, int what, int extra) {
      sendMsgToClient(5, what, extra);
    }

    @Override
    public void onPaused(IMetaData metaData) {
      sendMsgToClient(15, 0, 0);
    }

    @Override
    public void onCompleted(IMetaData metaData) {
      sendMsgToClient(8, 0, 0);
    }

    @Override
    public void onStoped(IMetaData metaData) {

    }

    @Override
    public void onVideoEfficiency(IMetaData metaData, int efficiency, int extra) {
      sendMsgToClient(14, efficiency, extra);
    }

    @Override
    public void onMVVideoReadyToPush(IMetaData metaData) {

    }

    @Override public void onMVBiteRateNotSupport(IMetaData metaData) {

    }

    @Override public void onMVLiveBufferPercentToShow(IMetaData metaData) {

    }

    // Wraps the lag value as JSON and sends it as info type 9. For example, lagTime 1200 gives
    // {"lagging":1200}.
    @Override public void onPlayerLaggingTime10s(IMetaData metaData, int lagTime) {
      JSONObject object = new JSONObject();
      try {
        object.putOpt("lagging", lagTime);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      notifyClientInfo(9, object.toString());
    }
  };

  /**
   * Each proxy info callback maps to a fixed info type from 1 to 8; the lag report of the state
   * listener above is type 9. Empty methods send nothing.
   */
  private OnStateInfoListener stateInfoListener = new OnStateInfoListener() {
    @Override public void onStartInfo(IMetaData metaData, String info) {
      notifyClientInfo(1, info);
    }

    @Override public void onTimeStampInfo(IMetaData metaData, int timestamp) {

    }

    @Override public void onSwitchInfo(IMetaData metaData, String info) {
      notifyClientInfo(6, info);
    }

    @Override public void onSEIInfo(IMetaData metaData, int type, String info) {
      notifyClientInfo(8, info);
    }

    @Override public void onExceptionInfo(IMetaData metaData, String info) {
      notifyClientInfo(5, info);
    }

    @Override public void onTimer10sInfo(IMetaData metaData, String info) {
      notifyClientInfo(4, info);
    }

    @Override public void onEndInfo(IMetaData metaData, String info) {
      notifyClientInfo(7, info);
    }

    @Override public void onFirstFrameInfo(IMetaData metaData, String info) {
      notifyClientInfo(3, info);
    }

    @Override public void onConnectInfo(IMetaData metaData, String info) {
      notifyClientInfo(2, info);
    }
  };

  /**
   * Since decoderMode starts at 1, isMuted() is false here. Proxy logging is then turned on only
   * in debuggable builds. The proxy gets decoder type 1 and the audio effect handle before any
   * source is set.
   */
  public RemoteVideoPlayer(VideoPlayerPool playerPool) {
    this.playerPool = playerPool;
    proxyPlayer = new MediaPlayerProxy(0);
    proxyPlayer.setDecoderType(decoderMode);
    proxyPlayer.SetAudioEffectsObj(audioEffects.getEffectPoint());
    if (!isMuted() && AppUtils.isDebuggable()) {
      MediaPlayerProxy.setLogOpenSwitch(1);
    }
  }

  /**
   * Closes the session as an interruption with error code 0 at the current position. Play time is
   * added only while status is 3, then the report is sent and logged.
   */
  private void monitorPlayInterrupt() {
    videoMonitor.setErrorCode(0);
    videoMonitor.setErrorTime(getCurrentPosition());
    videoMonitor.setEndReason("interrupt");
    if (isPlaying()) videoMonitor.accumulatePlayTime();
    videoMonitor.reportPlayEnd();
    videoMonitor.logPlayEnd();
  }

  /**
   * Adds elapsed play time only if status is still 3, so it must run before the status changes.
   */
  private void monitorPause() {
    if (isPlaying()) videoMonitor.accumulatePlayTime();
  }

  /**
   * Used by prepare. monitorPlayStart does the same for start.
   */
  private void monitorPrepareStart() {
    videoMonitor.setStartTime(startTime);
  }

  private void monitorResume() {
    videoMonitor.onResume(System.currentTimeMillis());
  }

  /**
   * Appends each seek target, in milliseconds, to the monitor's seek list.
   */
  private void recordSeekTo(int pos) {
    videoMonitor.getSeekPoints().add(pos);
  }

  private void monitorBufferingStart() {
    if (isPlaying()) videoMonitor.accumulatePlayTime();
  }

  /**
   * Records the stall as (stall start ms, stall end ms, playback position), then restarts
   * play-time counting from now.
   */
  private void monitorBufferingEnd() {
    videoMonitor.getSegments().add(new Triple<>(bufferingStart, System.currentTimeMillis(), getCurrentPosition()));
    videoMonitor.onResume(System.currentTimeMillis());
  }

  /**
   * Time from the monitor's start time to now. For example, a start of 10000 and a now of 10850
   * give 850.
   */
  private void monitorFirstFrame() {
    videoMonitor.setFirstFrameTime((int) (System.currentTimeMillis() - videoMonitor.getStartTime()));
    videoMonitor.reportFirstFrame();
  }

  private void monitorVideoSize(int w, int h) {
    videoMonitor.setWidth(w);
    videoMonitor.setHeight(h);
  }

  /**
   * Stores the active backend's duration and the prepare latency, measured the same way as the
   * first-frame time.
   */
  private void monitorPrepared() {
    videoMonitor.setDuration(getDuration());
    videoMonitor.setPrepareTime((int) (System.currentTimeMillis() - videoMonitor.getStartTime()));
    videoMonitor.reportPrepareTime();
  }

  private void monitorPlayEnd() {
    videoMonitor.setErrorCode(0);
    videoMonitor.setErrorTime(getCurrentPosition());
    videoMonitor.setEndReason("playend");
    videoMonitor.reportPlayEnd();
    videoMonitor.logPlayEnd();
  }

  /**
   * Closes the session as "exception" with the backend's error code as the error code.
   */
  private void monitorError(int what) {
    videoMonitor.setErrorCode(what);
    videoMonitor.setErrorTime(getCurrentPosition());
    videoMonitor.setEndReason("exception");
    videoMonitor.reportPlayEnd();
    videoMonitor.logPlayEnd();
  }

  private void monitorPlayStart() {
    videoMonitor.setStartTime(startTime);
  }

  private void monitorStart() {
    videoMonitor.onResume(System.currentTimeMillis());
  }

  /**
   * The hashCode prefix tells apart the log lines of several pooled players.
   */
  private void log(String msg) {
    Logger2.withTag("RemoteVideoPlayer")
        .write(hashCode() + ": msg=" + msg + ", url=" + videoPath);
  }

  /**
   * Reports an interruption only when status is 3 or 4 (isPrepared tests status 4). Callers must
   * run it before clearing playerStatus.
   */
  private void finishMonitor() {
    Logger2.log("monitorBIPlayEnd, monitorPlayInterrupt, isPlaying: "
        + isPlaying()
        + ", videoMonitor: "
        + (videoMonitor != null));
    if (isPlaying() || isPrepared()) runIfMonitored(() -> monitorPlayInterrupt());
  }

  /**
   * Events that arrive before the first source call are skipped with a warning instead of failing
   * on a null monitor.
   */
  private void runIfMonitored(Action runnable) {
    if (videoMonitor == null) {
      Logger2.log("WARNING: safeMonitor is null !!!!!!!!!!!!!!!!!!!!");
      return;
    }
    runnable.run();
  }

  /**
   * Copies callback into a local first, so the null check and the call see the same client.
   * RemoteException is printed and swallowed.
   */
  private void notifyClientInfo(int infoType, String info) {
    IVideoPlayerCallback client = callback;
    if (client != null) {
      try {
        client.onStateInfo(infoType, info);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Passes the path to the audio effects as a sound-effect JSON source.
   */
  public void setSubtitlePath(String path) {
    audioEffects.setSoundEffectJson(path);
  }

  @Override public String getErrorMessage() {
    return videoPath;
  }

  /**
   * True only in status 1 (preparing). start uses it to defer playback until prepared.
   */
  @Override public boolean isSeekable() {
    log("isPreparing, mPlayerStatus: " + playerStatus);
    return playerStatus == 1;
  }

  /**
   * True when decoderMode is 0, which means the system player is active. Every backend branch in
   * the class depends on this.
   */
  public boolean isMuted() {
    return decoderMode == 0;
  }

  /**
   * Registers listeners on the active backend before handing over the path. The proxy loads it
   * asynchronously. Listed exceptions are printed and swallowed. The new monitor then replaces any
   * earlier one without reporting it.
   */
  @Override public void setDataPath(String path) {
    videoPath = path;
    log("setVideoPath： " + videoPath);
    try {
      registerListeners(true);
      registerInfoListener(true);
      if (isMuted()) {
        this.systemPlayer.setDataSource(path);
      } else {
        proxyPlayer.setDataSourceAsync(path, 0);
      }
    } catch (IllegalStateException | IOException | SecurityException | IllegalArgumentException e) {
      e.printStackTrace();
    }
    videoMonitor = new VideoPlayMonitor();
    videoMonitor.setUrl(path);
  }

  public void flush() throws RemoteException {

  }

  /**
   * Switches the backend. An unchanged mode does nothing. A nonzero mode sets the proxy decoder
   * type to 1 for mode 1 and 2 for any other value, so mode 3 gives 2. Mode 0 releases any old
   * system player and creates an empty one. Call it before setting a source, because listeners and
   * data are not carried over.
   */
  @Override public void seekTo(int mode) {
    log("old mode: " + decoderMode + ", new mode: " + mode);
    if (decoderMode == mode) return;
    decoderMode = mode;
    if (mode != 0) {
      proxyPlayer.setDecoderType(decoderMode != 1 ? 2 : 1);
    } else {
      if (systemPlayer != null) systemPlayer.release();
      systemPlayer = new MediaPlayer();
    }
  }

  /**
   * Static proxy configuration, so it is not tied to this player.
   */
  public void setDisplayName(String displayName) throws RemoteException {
    MediaPlayerProxy.addCNameConfig(displayName);
  }

  /**
   * Returns this object's hashCode, not a session id from either backend.
   */
  @Override public int getAudioSessionId() throws RemoteException {
    return hashCode();
  }

  /**
   * Seeks to msec on the active backend. The proxy gets 0 when fast is true and 1 otherwise. The
   * target is recorded in the monitor.
   */
  @Override public void selectTrack(int msec, boolean fast) {
    log("seekTo, " + msec + ", " + fast);
    if (isMuted()) {
      systemPlayer.seekTo(msec);
    } else {
      proxyPlayer.seekTo(msec, fast ? 0 : 1);
    }
    runIfMonitored(() -> recordSeekTo(msec));
  }

  /**
   * Sets livePay even in system mode. Only the proxy receives the credentials.
   */
  @Override public void setRequestHeader(String sessionKey, String userID) throws RemoteException {
    log("setLivePayInfo");
    livePay = true;
    if (isMuted() == false) {
      proxyPlayer.setSessionKeyandUserID(sessionKey, userID);
    }
  }

  /**
   * True in status 2 (prepared).
   */
  public boolean isBuffering() {
    log("isPrepared, mPlayerStatus: " + playerStatus);
    return playerStatus == 2;
  }

  /**
   * Unlinking the old binder first keeps a dead earlier client from recycling this player. If the
   * new binder is already dead, linkToDeath throws RemoteException after the field has been
   * replaced.
   */
  @Override public void setCallback(IVideoPlayerCallback callback) throws RemoteException {
    log("setCallback: " + callback);
    if (this.callback != null) {
      this.callback.asBinder().unlinkToDeath(deathRecipient, 0);
    }
    this.callback = callback;
    if (this.callback != null) {
      this.callback.asBinder().linkToDeath(this.deathRecipient, 0);
    }
  }

  /**
   * Passes the path to the audio effects as the sound effect.
   */
  public void setAudioPath(String path) {
    audioEffects.setSoundEffect(path);
  }

  /**
   * Works in proxy mode only. It registers listeners and turns on the static preload flag, which
   * changes prepare's branch for every player. Then it starts playVideoHigh. videoPath and
   * playerStatus are left unchanged.
   */
  @Override public void setPropertyInt(String url, int hevcState) throws RemoteException {
    log("playVideoHigh");
    if (!isMuted() && proxyPlayer != null) {
      registerListeners(true);
      registerInfoListener(true);
      MediaPlayerProxy.setUsePreLoad(true);
      proxyPlayer.playVideoHigh(url, hevcState);
    }
  }

  /**
   * Detaches the output surface from the active backend by passing null.
   */
  @Override public void releaseDecoder() {
    log("unbindSurface");
    if (isMuted()) {
      if (systemPlayer != null) systemPlayer.setSurface(null);
    } else {
      if (proxyPlayer != null) proxyPlayer.setSurface(null);
    }
  }

  @Override public void setSurface(Surface value) {
    log("setSurface: " + value);
    if (isMuted()) {
      if (systemPlayer != null) systemPlayer.setSurface(value);
    } else {
      if (proxyPlayer != null) proxyPlayer.setSurface(value);
    }
  }

  /**
   * Stores the flag in holdState and returns the hashCode.
   */
  @Override public int computeBufferLevel(final boolean isDestroy) {
    holdState = isDestroy;
    return hashCode();
  }

  public void notifyViewDetached() {
    sendMsgToClient(16, 0, 0);
  }

  /**
   * The source must be a MediaSourceInfo, or the cast throws. In system mode, a local source plays
   * by path and a remote one goes through a VideoInfo conversion. In proxy mode, a local source
   * uses its key info and a remote one gets an HTTP source, kept so reset can close it. The new
   * monitor is then bound to the source.
   */
  @Override public void setMetaData(PlayerMetaData data) {
    IMediaDataSource source = data.getDataSource();
    videoPath = source.getPath();
    log("setDataSource： " + videoPath);

    registerListeners(true);
    registerInfoListener(true);
    MediaSourceInfo mediaSource = (MediaSourceInfo) source;
    boolean local = mediaSource.isLocal();
    dataSourceId = mediaSource.getSourceId();
    if (isMuted()) {
      try {
        if (local) {
          systemPlayer.setDataSource(videoPath);
        } else {
          VideoInfo videoInfo = new VideoInfo();
          videoInfo.setBitrate(mediaSource.getQuality());
          videoInfo.setLength(mediaSource.getSize());
          videoInfo.setPlayUrl(mediaSource.getUrl());
          videoInfo.setVideoUUId(mediaSource.getSourceId());
          videoInfo.setIsLocal(mediaSource.isLocal());
          systemPlayer.setDataSource(VideoInfoConverter.toDataSource(videoInfo));
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      try {
        dataSource = local ?
            mediaSource.getKeyInfo() :
            mediaSource.createHttpSource();
        proxyPlayer.setDataSourceAsync(dataSource, 0);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
    videoMonitor = new VideoPlayMonitor();
    videoMonitor.bindSource(mediaSource);
  }

  /**
   * True in status 4 (paused).
   */
  @Override public boolean isPrepared() {
    log("isPaused, mPlayerStatus: " + playerStatus);
    return playerStatus == 4;
  }

  /**
   * The type value is the pool key. A valid pooled surface wins over the one passed in. Otherwise
   * the passed surface, even if null or invalid, is stored under that key. Only a valid surface is
   * attached, and IllegalArgumentException from the backend is swallowed.
   */
  @Override public void setPreviewMetaData(PlayerMetaData metaData) {
    Surface value = metaData.getSurface();
    int hashCode = metaData.getType();
    log("bindSurface: "
        + value
        + (", surface isValid: " + (value != null ? value.isValid() : false))
        + ", old hashcode: "
        + surfaceHash
        + ", new hashcode: "
        + hashCode);
    Surface pooled = SurfacePool.getInstance().getSurface(hashCode);
    if (pooled != null && pooled.isValid()) {
      surface = pooled;
    } else {
      surface = value;
      SurfacePool.getInstance().putSurface(hashCode, surface);
    }
    surfaceHash = hashCode;
    if (surface != null && surface.isValid()) {
      try {
        if (isMuted()) {
          systemPlayer.setSurface(surface);
        } else {
          proxyPlayer.setSurface(surface);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns 0 when the active backend is null. getDuration, getVideoHeight and getVideoWidth
   * follow the same rule.
   */
  @Override public int getCurrentPosition() {
    if (isMuted()) {
      return systemPlayer != null ? systemPlayer.getCurrentPosition() : 0;
    } else {
      return proxyPlayer != null ? proxyPlayer.getCurrentPosition() : 0;
    }
  }

  /**
   * Proxy mode only. Returns 0 in system mode.
   */
  @Override public int getCurrentVolumeDB() throws RemoteException {
    if (!isMuted()) {
      return proxyPlayer.getCurrentVolumeDB();
    }
    return 0;
  }

  @Override public int getDuration() {
    if (isMuted()) {
      return systemPlayer != null ? systemPlayer.getDuration() : 0;
    } else {
      return proxyPlayer != null ? proxyPlayer.getDuration() : 0;
    }
  }

  public String getSourcePath() {
    if (!isMuted())
      return proxyPlayer.getSourcePath();
    return "";
  }

  @Override public int getVideoHeight() {
    if (isMuted()) {
      return systemPlayer != null ? systemPlayer.getVideoHeight() : 0;
    } else {
      return proxyPlayer != null ? proxyPlayer.getVideoHeight() : 0;
    }
  }

  @Override public int getVideoWidth() {
    if (isMuted()) {
      return systemPlayer != null ? systemPlayer.getVideoWidth() : 0;
    } else {
      return proxyPlayer != null ? proxyPlayer.getVideoWidth() : 0;
    }
  }

  /**
   * Reads this class's own status, not the backend's state.
   */
  @Override public boolean isPlaying() {
    return playerStatus == 3;
  }

  @Override public boolean isStopped() {
    log("isStopped, mPlayerStatus: " + playerStatus);
    return playerStatus == 0;
  }

  @Override public void setSpeed(float speed) {
    if (isMuted()) {
      Log.e("RemoteVideoPlayer", "system player not support setspeed");
    } else {
      proxyPlayer.SetPlayRate(speed);
    }
  }

  /**
   * Sets playWhenPrepared, not loop, so the next prepared event starts playback.
   */
  @Override public void setLooping(boolean auto) {
    playWhenPrepared = auto;
  }

  /**
   * Sets the static preload flag for every player. When it is true, proxy prepare uses
   * playVideo(path, 0). The first true value in the process also initializes Gslb with the
   * application context.
   */
  @Override public void setMute(boolean switchValue) throws RemoteException {
    log("openGslb:" + gslbInited);
    MediaPlayerProxy.setUsePreLoad(switchValue);
    if (switchValue && !gslbInited) {
      MediaPlayerProxy.initGslb(AppContext.getContext());
      gslbInited = true;
    }
  }

  /**
   * True in statuses 1, 2, 3, 4 and 6. False only when stopped or in error.
   */
  @Override public boolean isLive() {
    return playerStatus != 5 && playerStatus != 0;
  }

  /**
   * Proxy mode only. Moves the proxy to its next GSLB URLs.
   */
  @Override public void clearCache() throws RemoteException {
    log("setNextGslbUrls");
    if (!isMuted() && proxyPlayer != null) {
      proxyPlayer.setNextGslbUrls();
    }
  }

  /**
   * Returns the proxy's current IP, or an empty string in system mode.
   */
  @Override public String getCodecName() throws RemoteException {
    if (!isMuted()) {
      return proxyPlayer.getCurIP();
    }
    return "";
  }

  /**
   * The monitor hook runs before status becomes 4, because it checks for status 3. keep matters
   * only to the proxy.
   */
  @Override public void pause(boolean keep) {
    log("pause: " + keep);
    runIfMonitored(() -> monitorPause());
    playerStatus = 4;
    if (isMuted()) {
      systemPlayer.pause();
    } else {
      proxyPlayer.pause(keep);
    }
  }

  /**
   * Runs only when not already preparing or prepared and a path is set. Statuses 0, 3, 4, 5 and 6
   * all prepare again. Status 1 is set before the backend call. A system prepareAsync failure is
   * sent through the error path as (1, 0), which leaves status 5. Proxy mode picks live pay first,
   * then preload, then plain prepareAsync. startTime is stamped after the call.
   */
  @Override public void prepare() throws IllegalStateException {
    log("prepare, mPlayerStatus： " + playerStatus + ", mVideoPath: " + videoPath + ", useSystem: "
        + isMuted() + ",hasPayModel:" + livePay + "   MediaPlayerProxy.mUsePreLoad：" + MediaPlayerProxy.mUsePreLoad);
    if (playerStatus != 1
        && playerStatus != 2 && videoPath != null) {
      playerStatus = 1;
      if (isMuted()) {
        try {
          systemPlayer.prepareAsync();
        } catch (IllegalStateException e) {
          e.printStackTrace();
          if (stateChangeListener != null) {
            stateChangeListener.onError(null, 1, 0);
          }
        }
      } else if (livePay) {
        proxyPlayer.playVideo(videoPath, 33);
      } else if (MediaPlayerProxy.mUsePreLoad) {
        proxyPlayer.playVideo(videoPath, 0);
      } else {
        proxyPlayer.prepareAsync();
      }

      startTime = System.currentTimeMillis();
      runIfMonitored(() -> monitorPrepareStart());
    }
  }

  /**
   * True in status 6 (complete).
   */
  public boolean isReleased() {
    log("isComplete, mPlayerStatus: " + playerStatus);
    return playerStatus == 6;
  }

  /**
   * Always goes to the proxy, whatever the mode.
   */
  @Override public void setDataSource(String domain) {
    proxyPlayer.setGslbDomain(domain);
  }

  /**
   * finishMonitor runs before status is cleared because it reads the status. The active backend
   * is released, in system mode the proxy too, and the callback stays linked.
   */
  @Override public void release() {
    log("release");
    finishMonitor();
    playerStatus = 0;
    // Unlike reset, this leaves videoPath, dataSourceId, listeners and holdState as they are, and
    // holdState does not block it.
    loop = false;
    playWhenPrepared = false;
    livePay = false;
    if (isMuted()) {
      if (systemPlayer != null) systemPlayer.release();
      if (proxyPlayer != null) proxyPlayer.release();
    } else {
      if (proxyPlayer != null) proxyPlayer.release();
    }
  }

  /**
   * Does nothing while holdState is true. Otherwise it closes the monitored session while status
   * is still readable, then clears the session fields.
   */
  @Override public void reset() {
    if (holdState) {
      return;
    }
    log("reset");
    finishMonitor();
    playerStatus = 0;
    loop = false;
    playWhenPrepared = false;
    livePay = false;
    videoPath = null;
    dataSourceId = null;
    startTime = 0;
    // Closes the proxy source made by setMetaData. The field keeps the closed object.
    if (dataSource != null) {
      try {
        dataSource.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // videoPath is already null here, so the info meta installed by this call has a null path.
    registerInfoListener(false);
    registerListeners(false);
    // Sets the audio effects loudness back to 0.
    setGain(0);
    if (isMuted()) {
      if (systemPlayer != null) systemPlayer.reset();
    } else {
      if (proxyPlayer != null) proxyPlayer.reset();
    }
  }

  /**
   * Does not check the current status. It resumes play-time counting, sets status 3, and starts
   * the system player or resumes the proxy.
   */
  @Override public void resume(boolean keep) {
    log("resume: " + keep);
    runIfMonitored(() -> monitorResume());
    playerStatus = 3;
    if (isMuted()) {
      systemPlayer.start();
    } else {
      proxyPlayer.resume(keep);
    }
  }

  /**
   * Sets loop, which the completion handler reads.
   */
  @Override public void setAutoPlay(boolean loop) {
    log("setLoop: " + loop);
    this.loop = loop;
  }

  public void setBufferSize(long size) {
    log("bufferSize" + size);
    if (!isMuted()) {
      proxyPlayer.setBufferSize(size);
    } else {
      Log.d("RemoteVideoPlayer", "setBufferSize system player not support");
    }
  }

  /**
   * Changes the proxy decoder directly without updating decoderMode.
   */
  public void setDecoderType(int type) {
    log("setDecoderType: " + type);
    if (!isMuted()) {
      proxyPlayer.setDecoderType(type);
    }
  }

  @Override public void setFadeInOutTime(int time) throws RemoteException {
    log("setFadeInOutTime: " + time);
    if (!isMuted()) {
      proxyPlayer.SetFadeInOutTime(time);
    }
  }

  /**
   * Applies to the audio effects, whose handle only the proxy holds.
   */
  @Override public void setGain(float db) {
    log("setGain: " + db);
    audioEffects.setLoudness(db);
  }

  /**
   * Static, so it applies to every monitor.
   */
  @Override public void setMonitorSampleRate(float rate) {
    log("setMonitorSampleRate: " + rate);
    VideoPlayMonitor.Companion.setMonitorSampleRate(rate);
  }

  @Override public void setStartFadeIn(boolean startFadein) throws RemoteException {
    log("setStartFadeIn: " + startFadein);
    if (!isMuted()) {
      proxyPlayer.SetStartFadeIn(startFadein);
    }
  }

  /**
   * Only the left volume is logged.
   */
  @Override public void setVolume(float leftVolume, float rightVolume) {
    log("setVolume: " + leftVolume);
    if (isMuted()) {
      systemPlayer.setVolume(leftVolume, rightVolume);
    } else {
      proxyPlayer.setVolume(leftVolume, rightVolume);
    }
  }

  /**
   * Example: prepare sets status 1. start then sets playWhenPrepared and returns. When prepared
   * (message 3) arrives, status becomes 2 and start() runs again. That second call keeps the
   * prepare-time startTime and plays.
   */
  @Override public void start() throws IllegalStateException {
    // getTrackCount returns the raw status code.
    log("start, status: " + getTrackCount());
    if (!playWhenPrepared) {
      startTime = System.currentTimeMillis();
      runIfMonitored(() -> monitorPlayStart());
    }
    if (isSeekable()) {
      setLooping(true);
      return;
    }
    runIfMonitored(() -> monitorStart());
    if (isMuted()) {
      systemPlayer.start();
    } else {
      // A paused proxy (status 4) is resumed instead of started.
      if (playerStatus == 4) {
        proxyPlayer.resume();
      } else {
        proxyPlayer.start();
      }
    }
    playerStatus = 3;
  }

  /**
   * Does nothing while holdState is true. videoPath, loop and livePay are kept, so prepare can run
   * again. System stop exceptions reach the caller. The proxy's IllegalStateException is only
   * logged.
   */
  @Override public void stop() {
    if (holdState) {
      return;
    }
    log("stop");
    finishMonitor();
    playerStatus = 0;
    playWhenPrepared = false;
    if (isMuted()) {
      systemPlayer.stop();
    } else {
      try {
        proxyPlayer.stop();
      } catch (IllegalStateException e) {
        log("stop exception" + e.toString());
      }
    }
  }

  /**
   * Returns playerStatus using the codes in the field comment.
   */
  @Override
  public int getTrackCount() {
    return playerStatus;
  }

  /**
   * Sets the proxy's static log switch. System mode always turns it off.
   */
  public void setDucking(boolean isDucking) {
    if (isMuted()) {
      MediaPlayerProxy.setLogOpenSwitch(0);
    } else {
      MediaPlayerProxy.setLogOpenSwitch(isDucking ? 1 : 0);
    }
  }

  /**
   * Called with true by setDataPath, setMetaData and setPropertyInt, and with false by reset. In
   * system mode, all seven listeners are set or cleared together. Nothing happens if the system
   * player is null.
   */
  public void registerListeners(boolean register) {
    log("registerStateChangeListener: " + register);
    if (isMuted()) {
      if (systemPlayer != null) {

        systemPlayer.setOnPreparedListener(register ? preparedListener : null);
        systemPlayer.setOnSeekCompleteListener(register ? seekCompleteListener : null);
        systemPlayer.setOnCompletionListener(register ? completionListener : null);
        systemPlayer.setOnErrorListener(register ? errorListener : null);
        systemPlayer.setOnInfoListener(register ? infoListener : null);
        systemPlayer.setOnBufferingUpdateListener(register ? bufferingUpdateListener : null);
        systemPlayer.setOnVideoSizeChangedListener(register ? videoSizeListener : null);
      }
    } else {
      proxyPlayer.setOnStateChangeListener(register ? stateChangeListener : null);
    }
  }

  /**
   * Proxy mode only. Toggles the proxy's IPv6 GSLB domain setting.
   */
  @Override public void setStereoEnabled(boolean enabled) throws RemoteException {
    log("setGslbIPV6Domain " + enabled);
    if (!isMuted() && proxyPlayer != null) {
      proxyPlayer.setGslbIPV6Domain(enabled);
    }
  }

  /**
   * Sets the proxy's CDN type only when both strings are non-empty.
   */
  @Override public void setExtraHeader(String type, String info) throws RemoteException {
    log("setCdnInfo");
    if (!isMuted() && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(info)) {
      proxyPlayer.setCDNType(type, info);
    }
  }

  /**
   * Proxy mode only. Tells the proxy the network changed.
   */
  @Override public void restoreVolume() {
    if (!isMuted()) proxyPlayer.setNetWorkChanged(true);
  }

  /**
   * Each call installs a fresh meta holding the current videoPath before setting or clearing the
   * info listener. Nothing happens in system mode.
   */
  public void registerInfoListener(boolean register) {
    if (!isMuted()) {
      PlayerStateInfoMeta meta = new PlayerStateInfoMeta();
      meta.setPath(getErrorMessage());
      proxyPlayer.setMediaPlayerMeta(meta);
      proxyPlayer.setOnStateInfoListener(register ? stateInfoListener : null);
    }
  }

  @Override public boolean isEnded() {
    return holdState;
  }

  /**
   * The one dispatcher for both backends. Status changes for messages 3, 5 and 8 happen even
   * without a client. Most monitor and statistic hooks run only after a successful remote call.
   * Unknown codes are ignored.
   */
  public void sendMsgToClient(int msg, int arg1, int arg2) {
    IVideoPlayerCallback client = callback;
    switch (msg) {
      case 4:
        log("sendMsgToClient, STARTED");
        if (client != null) {
          try {
            client.onStarted();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 1:
        log("sendMsgToClient, FIRST_FRAME");
        if (client != null) {
          try {
            client.onFirstFrame();
            // Measures from startTime, which prepare or start stamps.
            VideoStatisticManager.getInstance()
                .reportFirstFrame(System.currentTimeMillis() - startTime, dataSourceId, videoPath);
            runIfMonitored(() -> monitorFirstFrame());
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 2:
        log("sendMsgToClient, VIDEO_SIZE_CHANGED, width: " + arg1 + ", height: " + arg2);
        if (client != null) {
          try {
            client.onVideoSizeChanged(arg1, arg2);
            runIfMonitored(() -> monitorVideoSize(arg1, arg2));
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 3:
        log("sendMsgToClient, PREPARED, mPlayWhenPrepared : "
            + playWhenPrepared
            + ", url: "
            + getErrorMessage());
        // Status 2 is set before the automatic start, so start() does not see status 1 and defer
        // again.
        playerStatus = 2;
        if (client != null) {
          try {
            client.onPrepared(arg1, arg2);
            runIfMonitored(() -> monitorPrepared());
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        if (playWhenPrepared) start();
        break;
      case 7:
        log("sendMsgToClient, SEEK_COMPLETE");
        if (client != null) {
          try {
            client.onSeekComplete();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 8:
        log("sendMsgToClient, PLAY_COMPLETE, mIsLoop: " + loop);
        // For a loop, pause sees status 6, so no play time is added. The player then seeks to 0 in
        // fast mode and resume sets status 3.
        playerStatus = 6;
        if (client != null) {
          try {
            client.onComplete();
            runIfMonitored(() -> monitorPlayEnd());
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        if (loop) {
          pause(false);
          selectTrack(0, true);
          resume(false);
        }
        break;
      case 5:
        log("sendMsgToClient, ERROR, arg1: " + arg1 + ", arg2: " + arg2);
        // Status 5 makes isLive false and lets prepare run again.
        playerStatus = 5;
        if (client != null) {
          try {
            client.onError(arg1, arg2);
            VideoStatisticManager.getInstance().reportBlock(arg1, arg2, dataSourceId, videoPath);
            runIfMonitored(() -> monitorError(arg1));
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 9:
        log("sendMsgToClient, BUFFERING_START");
        // Stamped even without a client, so message 11 can measure from it.
        bufferingStart = System.currentTimeMillis();
        if (client != null) {
          try {
            client.onBufferStart();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        runIfMonitored(() -> monitorBufferingStart());
        break;
      case 11:
        log("sendMsgToClient, BUFFERING_END");
        // For example, a start of 5000 and a now of 5300 give 300 ms. A monitor segment is
        // recorded only when the value is positive.
        final int bufferingStayTime = (int) (System.currentTimeMillis() - bufferingStart);
        if (client != null) {
          try {
            client.onBufferEnd(bufferingStayTime);
            if (bufferingStayTime > 0) {
              runIfMonitored(() -> monitorBufferingEnd());
            }
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 10:
        log("sendMsgToClient, BUFFERING_UPDATE, percent: " + arg1);
        if (client != null) {
          try {
            client.onBufferUpdate(arg1);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 14:
        log("sendMsgToClient, PLAY_BLOCK, type: " + arg1 + ", frames: " + arg2);
        if (client != null) {
          try {
            client.onBlocked(arg1, arg2);
            // The block type and frame count are reported through reportError.
            VideoStatisticManager.getInstance().reportError(arg1, arg2, dataSourceId, videoPath);
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 15:
        log("sendMsgToClient, PAUSED");
        if (client != null) {
          try {
            client.onPaused();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      case 16:
        log("sendMsgToClient, DETACH_VIEW");
        if (client != null) {
          try {
            client.onDetachView();
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
        break;
      default:
        break;
    }
  }
}
