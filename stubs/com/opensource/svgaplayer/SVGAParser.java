package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the SVGA player's parser (SVGAPlayer-Android, not served). Reads an SVGA 2.x movie
 * (a zlib-deflated protobuf MovieEntity) on a worker thread and hands the movie's view box to the
 * completion on the main thread; anything else (an SVGA 1.x zip, a broken file) ends in onError. Images and sprites are not read.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /**
     * This stub never uses cacheKey and always re-decodes the stream, unlike SVGAPlayer-Android,
     * whose parser uses the key to cache decoded movies between calls.
     */
    public void parse(final InputStream inputStream, final String cacheKey, final ParseCompletion callback) {
        WORKER.execute(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = inputStream) {
                entity = decode(inflate(readAll(in)));
            } catch (IOException | DataFormatException | RuntimeException e) {
                entity = null;
            }
            final SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("truncated SVGA data");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    /**
     * MovieEntity field 2 is MovieParams: 1 viewBoxWidth (float), 2 viewBoxHeight (float); its
     * other fields are skipped.
     */
    private static SVGAVideoEntity decode(byte[] movie) {
        ByteBuffer in = ByteBuffer.wrap(movie).order(ByteOrder.LITTLE_ENDIAN);
        while (in.hasRemaining()) {
            long key = varint(in);
            int field = (int) (key >>> 3);
            if (field == 2 && (key & 7) == 2) {
                int length = (int) varint(in);
                ByteBuffer params = in.slice().order(ByteOrder.LITTLE_ENDIAN);
                params.limit(length);
                float width = 0, height = 0;
                while (params.hasRemaining()) {
                    long k = varint(params);
                    int f = (int) (k >>> 3);
                    if ((k & 7) == 5) {
                        float value = params.getFloat();
                        if (f == 1) width = value;
                        else if (f == 2) height = value;
                    } else {
                        skip(params, (int) (k & 7));
                    }
                }
                return new SVGAVideoEntity(width, height);
            }
            skip(in, (int) (key & 7));
        }
        throw new IllegalArgumentException("no movie params");
    }

    private static void skip(ByteBuffer in, int wireType) {
        switch (wireType) {
            case 0:
                varint(in);
                break;
            case 1:
                in.position(in.position() + 8);
                break;
            case 2:
                int length = (int) varint(in);
                in.position(in.position() + length);
                break;
            case 5:
                in.position(in.position() + 4);
                break;
            default:
                throw new IllegalArgumentException("wire type " + wireType);
        }
    }

    private static long varint(ByteBuffer in) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("bad varint");
    }
}
