/*
 * Runnable that builds the config request for a comma-separated list of codes and enqueues it
 * asynchronously, with a ConfigFetchCallback that points back to this task and its manager.
 */
package com.netease.cloudmusic.abtest2;

import app.util4.ErrorReporter;

class ConfigFetchTask implements Runnable {

    final String codeNames;
    final AbstractABTestManager manager;

    ConfigFetchTask(AbstractABTestManager manager, JsiModulesHolder callback, String codeNames) {
        this.manager = manager;
        this.codeNames = codeNames;
    }

    @Override
    public void run() {
        final ConfigFetchCallback responseCallback = new ConfigFetchCallback(this);

        try {
            // Any error while creating or enqueuing the call is reported rather than thrown, so
            // the worker thread keeps running.
            manager.createConfigCall(codeNames).enqueue(responseCallback);
        } catch (Throwable e) {
            //上报创建 Service Instance 的异常
            ErrorReporter.report(e);
        }
    }

}
