package app.util4;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Bytes the bitmap's pixels take in memory.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
