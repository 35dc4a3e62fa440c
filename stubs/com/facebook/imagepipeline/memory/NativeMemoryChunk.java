// Stand-in for Fresco's NativeMemoryChunk (memory-type-native 2.6.0), whose allocator and copies are
// native (libimagepipeline, not loadable on the JVM): the chunk's bytes are kept on the Java heap,
// with the same members, bounds and copy order as the native chunk.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements MemoryChunk, Closeable {

    /** Stands in for the native address: unique per chunk, so copies lock in a fixed order. */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long mNativePtr;
    private final int mSize;
    private byte[] mData;
    private boolean mIsClosed;

    public NativeMemoryChunk(final int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive");
        }
        mSize = size;
        mData = new byte[size];
        mNativePtr = NEXT_ID.getAndIncrement();
        mIsClosed = false;
    }

    public NativeMemoryChunk() {
        mSize = 0;
        mData = new byte[0];
        mNativePtr = 0;
        mIsClosed = true;
    }

    @Override
    public synchronized void close() {
        mIsClosed = true;
        mData = null;
    }

    @Override
    public synchronized boolean isClosed() {
        return mIsClosed;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public synchronized int write(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        check(byteArray);
        int actualCount = MemoryChunkUtil.adjustByteCount(memoryOffset, count, mSize);
        MemoryChunkUtil.checkBounds(memoryOffset, byteArray.length, byteArrayOffset, actualCount, mSize);
        System.arraycopy(byteArray, byteArrayOffset, mData, memoryOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized int read(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        check(byteArray);
        int actualCount = MemoryChunkUtil.adjustByteCount(memoryOffset, count, mSize);
        MemoryChunkUtil.checkBounds(memoryOffset, byteArray.length, byteArrayOffset, actualCount, mSize);
        System.arraycopy(mData, memoryOffset, byteArray, byteArrayOffset, actualCount);
        return actualCount;
    }

    @Override
    public synchronized byte read(int offset) {
        if (mIsClosed) {
            throw new IllegalStateException("chunk closed");
        }
        if (offset < 0 || offset >= mSize) {
            throw new IllegalArgumentException("offset out of range");
        }
        return mData[offset];
    }

    @Override
    public long getNativePtr() {
        return mNativePtr;
    }

    @Override
    public ByteBuffer getByteBuffer() {
        return null;
    }

    @Override
    public long getUniqueId() {
        return mNativePtr;
    }

    @Override
    public void copy(int offset, MemoryChunk other, int otherOffset, int count) {
        if (other == null) {
            throw new NullPointerException();
        }
        if (other.getUniqueId() == getUniqueId()) {
            throw new IllegalArgumentException("copy between chunks with the same id");
        }
        if (other.getUniqueId() < getUniqueId()) {
            synchronized (other) {
                synchronized (this) {
                    doCopy(offset, other, otherOffset, count);
                }
            }
        } else {
            synchronized (this) {
                synchronized (other) {
                    doCopy(offset, other, otherOffset, count);
                }
            }
        }
    }

    private void doCopy(int offset, MemoryChunk other, int otherOffset, int count) {
        if (isClosed() || other.isClosed()) {
            throw new IllegalStateException("chunk closed");
        }
        MemoryChunkUtil.checkBounds(offset, other.getSize(), otherOffset, count, mSize);
        byte[] bytes = new byte[count];
        System.arraycopy(mData, offset, bytes, 0, count);
        other.write(otherOffset, bytes, 0, count);
    }

    private void check(byte[] byteArray) {
        if (byteArray == null) {
            throw new NullPointerException();
        }
        if (mIsClosed) {
            throw new IllegalStateException("chunk closed");
        }
    }
}
