package drawable;

import androidx.annotation.Nullable;

/**
 * Allows a request to indicate the result once it is done.
 */
public interface BitmapConsumer {
    /**
     * result may be null; onFailure reports that no result came.
     */
    void onResult(@Nullable CloseableBitmap2 result);

    void onFailure();
}
