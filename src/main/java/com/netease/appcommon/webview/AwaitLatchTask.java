/*
 * Waits on a worker thread until the shared latch reaches zero, then hands a ShareTask to
 * ThreadUtils.post so the share of this type and content runs. If the wait is interrupted, the
 * stack trace is printed and the share is skipped.
 */
package com.netease.appcommon.webview;

import com.netease.cloudmusic.share.framework.ShareContent2;

import java.util.concurrent.CountDownLatch;

import app.ThreadUtils;

class AwaitLatchTask implements Runnable {
    final WebViewShareWindow window;
    final CountDownLatch latch;
    final String type;
    final ShareContent2 content;

    AwaitLatchTask(WebViewShareWindow window, CountDownLatch latch, String s, ShareContent2 shareContent) {
        this.window = window;
        this.latch = latch;
        type = s;
        content = shareContent;
    }

    @Override
    public void run() {
        try {
            latch.await();
            ThreadUtils.post(new ShareTask(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
