/*
 * Declares the contract of a live capture and push engine: int event codes, a listener that
 * receives android.os.Message objects, and methods for camera preview, beauty levels, voice
 * effects such as EQ, reverb, compressor, delay and pitch, background music, RTMP streaming, MP4
 * and image recording, bitmap overlays and network probing. Callers register an
 * EventNotifyListener through setOnEventNotifyListener and drop it with unsetEventNotifyListener.
 * Most beauty levels and both volumes are floats with a matching setter and getter, while many
 * music, streaming and data methods return an int.
 */
package com.netease.play.player.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.media.record.widget.MediaCameraView;

public interface ICloudMusicLive extends INoProguard {

    /**
     * EMUSIC_NORMAL and EMUSIC_ONLY are 0 and 1, and INVALIDE_LIVE_TYPE is -1, so the sentinel can
     * never equal either mode value.
     */
    public static final int EMUSIC_NORMAL = 0;

    public static final int EMUSIC_ONLY = 1;
    public static final int INVALIDE_LIVE_TYPE = -1;
    /**
     * The ENotify codes are all distinct ints but not contiguous: 10, 12, 19 and 21 are unused,
     * and the rest jump to 22, 30 and hex values. A new code must be checked against every
     * existing value rather than taken as the next number.
     */
    public static final int ENotifyLiveNone = 0;
    public static final int ENotifyRtmpConnect_OK = 1;
    public static final int ENotifyRtmpConnect_Failt = 2;
    public static final int ENotifyRtmpConnect_Error = 3;
    public static final int ENotifyRtmp_Disconnected = 4;
    public static final int ENotifyRtmp_AudioBitrate = 5;
    public static final int ENotifyRtmp_VideoBitrate = 6;
    public static final int ENotifyRtmpConnect_Retry = 7;
    public static final int ENotifyRtmpConnectStatus = 8;
    public static final int ENotifyRtmpBadConnected = 9;
    /**
     * ENotifyRtmpBadNetWork is 20 although it sits among the single-digit RTMP codes, and 11 and
     * 13 follow it.
     */
    public static final int ENotifyRtmpBadNetWork = 20;
    public static final int ENotifyRecord_FILEFINSH_OK = 11;
    public static final int ENotifyRecord_FILESTARTED_OK = 13;
    /**
     * music listeners
     **/
    public static final int ENotifyMusicFILEOPEN_OK = 14;
    public static final int ENotifyMusicFILEOPEN_FAIL = 15;
    public static final int ENotifyMusicStart = 16;
    public static final int ENotifyMusicEnd = 17;

    public static final int ENotifyStartLive_FAIL = 18;

    public static final int ENotifyProbeBandInfo = 22;
    public static final int ENotifyProbeErroInfo = 23;
    public static final int ENotifyVoiceCallBack = 30;

    /**
     * camera notify
     **/
    public static final int ENotifyCameraError = 0x24;
    /**
     * In decimal, 0x24 is 36 and 0x25 is 37. Below, 0x3c is 60, 0x33 is 51, 0x32 is 50 and 0x34 is
     * 52, so none of the hex codes collide with the decimal ones.
     */
    public static final int ENotifyAudioRecordError = 0x25;

    public static final int ENotifyFeedbackInfo = 0x3c;
    public static final int ENotifyReconnected = 0x33;
    public static final int ENotifyRtmpStartInfo = 0x32;
    public static final int ENotifyTime10sInfo = 0x34;

    /**
     * Registration and removal are separate calls that each take a listener object, so callers
     * keep the registered instance in order to pass it to unsetEventNotifyListener.
     */
    void setOnEventNotifyListener(EventNotifyListener listener);

    void unsetEventNotifyListener(EventNotifyListener listener);

    MediaCameraView getCameraView();

    void setRobotizationON(boolean robotizationON);

    void setGraphEQON(boolean graphEQON);

    void setFIRON(boolean flag);

    void setFIRImpulse(byte[] impulse);

    void setGraphEQGains(float[] gains);

    void setParametricEQON(boolean flag);

    void setParametricEQGain(float gain);

    void setParametricEQFilterParams(int index, int filtertype, float freq, float gain, float qValue, boolean enable);

    void setMusicPitch(int pitch);

    void setMusicOutInfo(int channel, int sampleRate);

    int getCurrentVolumeDB();

    int addSoundEffect(String soundPath, int playCount);

    void setLogOutput(int logLevel);

    void setSrcVideoWxH(int w, int h);

    void setDstVideoWxH(int w, int h);

    void switchCamera();

    void setFilterType(FilterType filterType);

    //捕帧
    interface FrameCaptureCallback {
        /**
         * Delivers a boolean result flag and a byte array in one call; captureFrame is the only
         * method here that takes this callback.
         */
        void onCaptureComplete(boolean ret, byte[] mp3Data);
    }

    void captureFrame(FrameCaptureCallback callback);

    void setAudioLive(int emusicOnly);

    long getMusicPlayTime();

    void setCryptoSessionKey(String key);

    /**
     * The native recorder, player and client hooks take raw long values rather than objects, so
     * nothing in the signature ties the number to a type.
     */
    void setAudioRecordListener(long nativeAudioRecorder);

    void setAudioPlayerListener(long nativeAudioRecorder);

    /**
     * 美颜参数
     **/
    void setFilterLevel(float level);

    void setSmoothLevel(float level);

    void setWhiteLevel(float level);

    void setShrinkFaceLevel(float level);

    void setEnLargeEyeLevel(float level);

    void setBrightEyeLevel(float level);

    void setThinFaceLevel(float level);

    void setEyesDistanceLevel(float level);

    void setFaceJawLevel(float level);

    void setWhitenTeethLevel(float level);


    void setZoomRatio(int zoomRatio);

    void setMinVideoBandWidth(int minVideoBandWidtch);

    void destroy();

    void setSmallNoseLevel(float level);

    void setMotionSticker(String stickerPath, String key);

    float getSmoothLevel();

    float getWhiteLevel();

    float getEnLargeEyeLevel();

    float getBrightEyeLevel();

    float getThinFaceLevel();

    float getShrinkFaceLevel();

    float getSmallNoseLevel();

    float getEyesDistanceLevel();

    float getFaceJawLevel();

    float getWhitenTeethLevel();

    void setVoiceOffset(int voiceOffset);

    void setNeBeautyEnable(boolean on);

    boolean getNeBeautyEnable();

    /**
     * setBitmap is the only overlay method that takes a Bitmap, and it returns an int. The four
     * calls below address an overlay only by an int bpId.
     */
    int setBitmap(Bitmap bitmap);

    int setBitmapRect(int bpId, float xOffset, float yOffset, float mWidth, float mHeight);

    void deleteBitmap(int bpId);

    void showBitmap(int bpId);

    void hideBitmap(int bpId);

    boolean isRecording();

    boolean isEngineDestroyed();

    void startImageRecord(Bitmap bitmap);

    void startImageRecord(String path);

    void resumeImageRecord();

    void pauseImageRecord();

    void stopImageRecord();

    void requestShotService();

    void  startShortService(int picTimes, Intent data);

    void stopShotService();

    void setDelayON(boolean on);

    void setDelayParams(float delayTime, float decayRate, float wetMixLevel, float dryLevel);

    void setPitchChangerON(boolean on);

    void setPitch(double pitch);

    void setReverbERParams(boolean preset, int mode, float width, float wet);

    void setReverbFilterParams(int type, int band, int factor, float freq, float gain, float qfactor);

    void setReverbInputLevelParams(float lpfFreq, float decayRate);

    void setReverbLevelParams(float wetLevel, float dryLevel, float apDly, float gainLevel);

    void setReverbON(boolean on);

    void setReverbOutputLevelParams(float lpfFreq, float decayRate, float stWidth);

    void setReverbParams(float preset, float inputMode, float hfDamp, float decayTime, float deLay, int mixLevel, float earlyLevel, float eqLevel);

    void setCompressorParams(float threshold, float ratio, float gain, float attack, float release, float delay, float dryLevel);

    void setCompressorON(boolean on);

    void setPostCompressorON(boolean enable);

    void setPostCompressorParams(float threshold, float ratio, float gain, float attack, float release, float delay, float dryLevel);

    void setReverbTCEnable(boolean on);

    void setRobotParams(int factor);

    void setMusicInRec(int musicInRec);

    void resumeMp4Record();

    void pauseMp4Record();

    /**
     * Streaming and MP4 recording each pair a path setter taking a path and an int mode with start
     * and stop calls. setRtmpUrlPath, startLiveStreaming and startMp4Record return int, while
     * setMp4UrlPath returns nothing.
     */
    int setRtmpUrlPath(String path, int mode);

    int startLiveStreaming();

    void stopLiveStreaming();

    void setMp4UrlPath(String path, int mode);

    int startMp4Record();

    void stopMp4Record();

    void setSeiInfo(String msg);

    void setExternalMicData(byte[] data, int sampleRate, int channelCount, int sampleCount);

    void setShotAudio(boolean enableSnapshot);

    void setVideoCodecHW(boolean videoCodecHW_);

    void setVideoFpsBitrate(int fps, int bitrate);

    void setMinAudioBandWidth(int minAudioBandWidth);

    void setAutoBitrateReduce(boolean enable);

    void setHorizontalFlip(boolean flip);

    void setVoiceCallBackEnable(boolean enable);

    void setLagWorseRatio(int ratio);

    void setLagWorseTime(int time);

    void setPreload(boolean preload);

    void setHeadphoneOn(int isHeadPhoneOn);

    void setHeadBackOn(int isHeadBackOn);

    int seekMusicTime(long timeStampMs);

    /**
     * The three buffer readers take the destination array and its usable length separately, and
     * the two music readers also take a long tsMs; each returns an int.
     */
    int getMusicPlaybackData(byte[] data, int bufLen, long tsMs);

    int getVoiceData(byte[] data, int bufLen);

    int getMusicRecordData(byte[] data, int bufLen, long tsMs);



    int getExposureCompensation();


    int getMinExposureCompensation();

    // 最大曝光值
    int getMaxExposureCompensation();

    // 设置曝光值
    void setExposureCompensation(int value);

    boolean getHorizontalFlip();

    int getMusicPitch();

    float getMusicVolume();

    void setMusicVolume(float volume);

    float getVoiceVolume();

    void setVoiceVolume(float volume);

    long getMusicDuration();

    void startSoundPlay();

    void probeUrl(String url);

    void setAudioInfo(int sampleRate, int channelCount, int bitrate);

    void setAudioListener(long nativeClientPointer);

    void startProbeSpeed(int maxTestTime, int maxWaitTime, String url);

    void stopProbe();

    int setExMusic(int channel);

    int removeMusic();
    // 添加音乐
    int addMusic(String filePath, int loop);

    int addMusicEx(String filePlay, int loop);
    // 开始播放音乐
    void startMusicPlay();
    // 停止播放音乐
    int stopMusicPlay();

    int pauseMusicPlay();

    int resumeMusicPlay();

    void startAudioListener();

    void stopAudioListener();

    void pauseAudioListener();

    void resumeAudioListener();

    void resetListener();

    void setMusicMode(int mode);

    void setMicMode(int micMode);

    public void resetEffect();
    /**
     * Has one abstract method, so on Java 8 or later it can be supplied as a lambda; the Message
     * parameter is final, so the handler body cannot reassign it.
     */
    public interface EventNotifyListener {
        void handleMessage(final Message msg);
    }

    /**
     * Constant order fixes each ordinal(), from NONE at 0 to BLACKWHITE at 11. Inserting or
     * reordering entries shifts every later ordinal, which matters to anything that stores or
     * passes filters by index.
     */
    public enum FilterType {
        NONE, Whiten, Lime, Milk, Mousse, JapStyle, Nature, CLEAN, HEALTHY, SKINWHITEN, OLD, BLACKWHITE,
        /**
         * The numbered filters follow on, so FILTER_TYPE_V_2_n has ordinal 11 + n: 12 for V_2_1 up
         * to 32 for V_2_21, giving 33 constants in all.
         */
        FILTER_TYPE_V_2_1,
        FILTER_TYPE_V_2_2,
        FILTER_TYPE_V_2_3,
        FILTER_TYPE_V_2_4,
        FILTER_TYPE_V_2_5,
        FILTER_TYPE_V_2_6,
        FILTER_TYPE_V_2_7,
        FILTER_TYPE_V_2_8,
        FILTER_TYPE_V_2_9,
        FILTER_TYPE_V_2_10,
        FILTER_TYPE_V_2_11,
        FILTER_TYPE_V_2_12,
        FILTER_TYPE_V_2_13,
        FILTER_TYPE_V_2_14,
        FILTER_TYPE_V_2_15,
        FILTER_TYPE_V_2_16,
        FILTER_TYPE_V_2_17,
        FILTER_TYPE_V_2_18,
        FILTER_TYPE_V_2_19,
        FILTER_TYPE_V_2_20,
        /**
         * The trailing comma after the last constant is legal Java. Appending at the end is the
         * only change that keeps existing ordinals.
         */
        FILTER_TYPE_V_2_21,

    }

}
