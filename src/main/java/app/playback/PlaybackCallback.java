/*
 * Callbacks for a playback's prepared, complete, error and release stages.
 */
package app.playback;

public interface PlaybackCallback {
    void onPrepared();
    void onComplete();
    void onError();
    void onRelease();
}
