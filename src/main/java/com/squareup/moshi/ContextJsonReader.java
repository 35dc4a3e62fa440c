/*
 * Wraps a Moshi JsonReader so that adapters handed the wrapper can also read the trace id and Trp
 * list stored on it. Each read is passed to the delegate, and calls that move the cursor then run
 * syncPath, which points this reader's inherited path fields at the delegate's. Both context
 * fields stay null until a caller sets them, and nothing in this reader ever sets them.
 */
package com.squareup.moshi;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.Trp;

import java.io.IOException;
import java.util.List;

import okio.BufferedSource;

/**
 * A JsonReader that reads through another one and carries the response's context along for the
 * adapters: the trace id of the request and the trp rules of the body. It lives in Moshi's package
 * because JsonReader can only be extended from there; the path state is copied from the reader
 * underneath after every step, so getPath and error messages name the real position.
 */
public final class ContextJsonReader extends JsonReader {

    /**
     * The delegate holds the source and the whole parse state; this reader keeps no buffer of its
     * own.
     */
    private final JsonReader delegate;
    @Nullable
    private String traceId;
    @Nullable
    private List<Trp> trpList;

    public ContextJsonReader(JsonReader delegate) {
        this.delegate = delegate;
        // These two flags are copied once, here; calling setLenient on the wrapper later changes
        // only the wrapper's own flag, and the delegate keeps the mode it already had.
        setLenient(delegate.isLenient());
        setFailOnUnknown(delegate.failOnUnknown());
        // Syncing before the first read means getPath is already right for a delegate that was
        // handed over partway through a document, for example one already inside an object.
        syncPath();
    }

    @Nullable
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    @Nullable
    public List<Trp> getTrpList() {
        return trpList;
    }

    public void setTrpList(@Nullable List<Trp> trpList) {
        this.trpList = trpList;
    }

    private void syncPath() {
        // Only the array references are assigned, not copies, so in-place updates to the
        // delegate's arrays show through at once, and any replacement arrays are picked up at the
        // next sync.
        stackSize = delegate.stackSize;
        scopes = delegate.scopes;
        pathNames = delegate.pathNames;
        pathIndices = delegate.pathIndices;
    }

    @Override
    public void beginArray() throws IOException {
        delegate.beginArray();
        syncPath();
    }

    @Override
    public void endArray() throws IOException {
        delegate.endArray();
        syncPath();
    }

    @Override
    public void beginObject() throws IOException {
        delegate.beginObject();
        syncPath();
    }

    @Override
    public void endObject() throws IOException {
        delegate.endObject();
        syncPath();
    }

    @Override
    public boolean hasNext() throws IOException {
        // Neither hasNext nor peek runs a sync; the next call that moves the cursor runs one.
        return delegate.hasNext();
    }

    @Override
    public Token peek() throws IOException {
        return delegate.peek();
    }

    @Override
    public String nextName() throws IOException {
        String name = delegate.nextName();
        syncPath();
        return name;
    }

    @Override
    public int selectName(Options options) throws IOException {
        int index = delegate.selectName(options);
        syncPath();
        return index;
    }

    @Override
    public void skipName() throws IOException {
        delegate.skipName();
        syncPath();
    }

    @Override
    public String nextString() throws IOException {
        String value = delegate.nextString();
        syncPath();
        return value;
    }

    @Override
    public int selectString(Options options) throws IOException {
        int index = delegate.selectString(options);
        syncPath();
        return index;
    }

    @Override
    public boolean nextBoolean() throws IOException {
        boolean value = delegate.nextBoolean();
        syncPath();
        return value;
    }

    @Nullable
    @Override
    public <T> T nextNull() throws IOException {
        T value = delegate.nextNull();
        syncPath();
        return value;
    }

    @Override
    public double nextDouble() throws IOException {
        double value = delegate.nextDouble();
        syncPath();
        return value;
    }

    @Override
    public long nextLong() throws IOException {
        long value = delegate.nextLong();
        syncPath();
        return value;
    }

    @Override
    public int nextInt() throws IOException {
        int value = delegate.nextInt();
        syncPath();
        return value;
    }

    @Override
    public BufferedSource nextSource() throws IOException {
        BufferedSource value = delegate.nextSource();
        syncPath();
        return value;
    }

    @Override
    public void skipValue() throws IOException {
        delegate.skipValue();
        syncPath();
    }

    @Override
    public JsonReader peekJson() {
        // The peeked reader is the delegate's own rather than a ContextJsonReader, so adapters
        // reading through it cannot see the trace id or the Trp list.
        return delegate.peekJson();
    }

    @Override
    public void promoteNameToValue() throws IOException {
        // No sync runs here; the value read that follows runs one.
        delegate.promoteNameToValue();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the delegate, and the source it reads from with it.
        delegate.close();
    }
}
