/*
 * Callback that reports progress as a current amount against a maximum, both as longs.
 */
package checksum;

public interface ProgressListener {

    void onProgress(long progress, long max);

}
