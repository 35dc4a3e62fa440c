/*
 * Receives video playback events: errors, first-frame timing and blocks, each tagged with a video
 * id and URL.
 */
package stats;

public interface VideoEventListener {
    void onVideoError(int errorCode, int errorReason, String videoId, String videoUrl);
    void onFirstFrame(long duration, String videoId, String videoUrl);
    void onBlock(int blockType, int frames, String videoId, String videoUrl);
}
