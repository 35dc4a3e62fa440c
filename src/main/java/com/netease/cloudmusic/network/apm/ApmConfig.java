package com.netease.cloudmusic.network.apm;

import android.content.Context;

/**
 * What the network layer reports its performance data under: the app version and the
 * distribution channel, read from the context the config is given.
 */
public abstract class ApmConfig {

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getVersion();

    public abstract String getChannel();
}
