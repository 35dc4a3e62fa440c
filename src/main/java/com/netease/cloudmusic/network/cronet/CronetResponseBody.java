/*
 * Wraps a source that is already being filled as an OkHttp response body. The content type and
 * length are fixed when the body is built, and source() returns the same stream on every call.
 * close() also disconnects the HttpURLConnection it was given, if there is one.
 */
package com.netease.cloudmusic.network.cronet;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class CronetResponseBody extends ResponseBody {
    @Nullable
    private final String contentTypeValue;
    private final long contentLengthValue;
    private final BufferedSource bodySource;
    private HttpURLConnection connection;

    public CronetResponseBody(@Nullable String contentTypeValue, long contentLengthValue, BufferedSource body, HttpURLConnection connection) {
        this.contentTypeValue = contentTypeValue;
        this.contentLengthValue = contentLengthValue;
        this.bodySource = body;
        this.connection = connection;
    }

    @Override
    public void close() {
        // super.close() closes the source first; a null connection is allowed and only skips the
        // disconnect.
        super.close();
        if (connection == null) {
            return;
        }
        connection.disconnect();
    }

    @Override
    public long contentLength() {
        return contentLengthValue;
    }

    @Override
    public MediaType contentType() {
        // MediaType.parse gives null for a malformed value, so a bad header reads the same as a
        // missing one.
        return contentTypeValue != null ? MediaType.parse(contentTypeValue) : null;
    }

    @Override
    public BufferedSource source() {
        return bodySource;
    }
}
