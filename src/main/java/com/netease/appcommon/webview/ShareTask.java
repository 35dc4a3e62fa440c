/*
 * Final step of the deferred share: passes the AwaitLatchTask's type and content to
 * shareToPlatform.
 */
package com.netease.appcommon.webview;

class ShareTask implements Runnable {
    final AwaitLatchTask owner;

    ShareTask(AwaitLatchTask awaitLatchTask) {
        owner = awaitLatchTask;
    }

    @Override
    public void run() {
        owner.window.shareToPlatform(owner.type, owner.content);
    }
}
