package videostate;

/**
 * Playback events a BaseVideoView passes on to the screen that shows it, on the main thread.
 */
public interface VideoStateCallback {

    void onPrepared(int width, int height);

    void onFirstFrame();

    void onVideoSizeChanged(int width, int height);

    void onBufferStart();

    /**
     * @param percent how much of the video is buffered, 0 to 100
     */
    void onBufferUpdate(int percent);

    /**
     * @param duration how long the buffering lasted, in ms
     */
    void onBufferEnd(int duration);

    void onSeekComplete();

    void onCompleted();

    void onError(int errorType, int playerErrorType);

    void onVideoInfo(int type, String info);
}
