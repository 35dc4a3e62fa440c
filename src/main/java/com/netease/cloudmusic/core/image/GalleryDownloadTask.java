package com.netease.cloudmusic.core.image;

import android.content.Context;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.io.File;

import imagesave.MediaScanner;

/**
 * Downloads an image into a file on a background thread, asks the media scanner to add it to the
 * gallery, and toasts the result on the main thread.
 */
class GalleryDownloadTask implements Runnable {
    final ImageImpl imageImpl;
    final String uri;
    final File file;
    final Context context;
    final String name;

    GalleryDownloadTask(ImageImpl imageImpl, String uri, File file, Context context, String name) {
        this.imageImpl = imageImpl;
        this.uri = uri;
        this.file = file;
        this.context = context;
        this.name = name;
    }

    @Override
    public void run() {
        boolean success = imageImpl.downloadImage(uri, file);
        if (success) {
            new MediaScanner().scan(file.getAbsolutePath(), context.getApplicationContext());
        }
        UiThreadImmediateExecutorService.getInstance().execute(new ToastTask(this, success));
    }
}
