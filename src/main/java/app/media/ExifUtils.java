/*
 * Wraps creating an ExifInterface that reads image metadata from a caller-supplied stream.
 */
package app.media;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifUtils {
    public static ExifInterface readExif(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
