/*
 * Wraps one native object, identified by a long handle, that the loaded native library creates and
 * frees; every instance native method takes that handle as its first argument, while encryptFile
 * is static and takes none. The library loads once when the class initializes, the constructor
 * obtains the handle, and release closes and frees it, with finalize calling release if the owner
 * never did.
 */
package com.netease.cloudmusic.utils.musicfile;

import com.getkeepsafe.relinker.ReLinker;

import app.AppContext;

public class EncryptedFileHandle {
    static {
        // Runs at class initialization, so the application context must already be available the
        // first time this class is touched.
        ReLinker.loadLibrary(AppContext.getContext(), "poison");
    }

    public EncryptedFileHandle() {
        // Field initializers run before this body despite their position below, so the 0 default
        // is overwritten by init's result.
        handle = init();
    }

    private long handle = 0;

    public void release() {
        // A handle of 0 marks a released object, which makes a second release, including the one
        // from finalize, do nothing.
        if (handle == 0) return;
        // The handle is closed first, then passed to the native finalizer, and only then zeroed.
        close(this.handle);
        destroyHandle();
        handle = 0;
    }

    /**
     * Protected so a subclass can change how the native object is freed; release calls it after
     * close and before zeroing the handle.
     */
    protected void destroyHandle() {
        finalizer(this.handle);
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    private native long init();
    private native short client(long handle);
    private native short version(long handle);
    private native long getPos(long handle);
    private native long seek(long handle, long offset, int whence);
    private native int setKey(long handle, byte[] key);
    private native int setMeta(long handle, byte[] infoData, String mime);
    private native void close(long handle);
    private native int open(long handle, String path, int version, short client, short flag);
    private native int assignFd(long handle, int dup, String path, int version, short client, short flag);
    private native long size(long handle);
    private native int read(long handle, byte[] buffer, int amount, int offset);
    private native int image(long handle, String path);
    private native byte[] image(long handle);
    private native void finalizer(long handle);
    private native int write(long handle, byte[] data, int length);
    private native byte[] comment(long handle);
    public static native int encryptFile(String path, byte[] cert, short clientType, short flag, byte[] key, String mimetype);

}
