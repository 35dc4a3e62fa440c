package drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Allows a request to indicate the result once it is done.
 */
public interface DrawableConsumer {


    /**
     * result may be null; onCancel reports that the request was cancelled.
     */
    void onResult(@Nullable Drawable result);

    void onCancel();
}
