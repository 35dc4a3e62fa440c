/*
 * Wraps an open file descriptor in an ExifInterface, and any IOException from the constructor
 * reaches the caller.
 */
package app.exif;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

public final class ExifFactory {

    public static ExifInterface openExif(FileDescriptor fd) throws IOException {
        return new ExifInterface(fd);
    }
}
