/*
 * Sends an InputStream as an OkHttp request body with a given media type. writeTo copies the
 * entire source into the sink and then closes it. Each instance can therefore be written only
 * once.
 */
package body;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBody extends RequestBody {

    private File file;
    private InputStream stream;
    private MediaType media_type;

    public InputStreamRequestBody(InputStream stream, MediaType mediaType) {
        this.stream = stream;
        this.media_type = mediaType;
    }

    public static RequestBody create(final MediaType contentType, final InputStream stream) {
        return new InputStreamRequestBody(stream, contentType);
    }

    @Override
    public MediaType contentType() {
        return media_type;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            if (file != null) {
                // A file source is buffered, while a stream is read directly.
                source = Okio.source(file);
                source = Okio.buffer(source);
            } else {
                source = Okio.source(stream);
            }
            sink.writeAll(source);
        } finally {
            if (source != null) {
                // Closing in finally releases the source even when the copy fails partway.
                Util.closeQuietly(source);
            }
        }
    }
}
