package app.media;

/**
 * Runs once before EXIF is read from an open file descriptor (API 24 and later). The platform
 * ExifInterface used there reads the descriptor itself, so the first call only marks the media
 * readers as set up; later calls return at once.
 */
public final class MediaInit {

    private static volatile boolean initialized;

    private MediaInit() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        synchronized (MediaInit.class) {
            initialized = true;
        }
    }
}
