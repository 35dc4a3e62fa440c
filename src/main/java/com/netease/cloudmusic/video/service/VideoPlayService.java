/*
 * Android service that hosts a player binder for clients that bind to it. onCreate builds the
 * binder and registers the shared surface pool, onBind hands out the binder, and onDestroy
 * releases both before the base class cleanup.
 */
package com.netease.cloudmusic.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import logging.PlayerLog;
import app.player.PlayerServiceBinder;
import app.player.SurfacePool;

public class VideoPlayService extends Service {
    private PlayerServiceBinder player;

    @Override
    public IBinder onBind(Intent intent) {
        PlayerLog.log("VideoPlayService", "VideoPlayService onBind");
        // Android calls onCreate before onBind, so player is already set here.
        return player.asBinder();
    }

    @Override
    public void onCreate() {
        PlayerLog.log("VideoPlayService", "VideoPlayService onCreate");
        player = new PlayerServiceBinder();
        SurfacePool.getInstance().register();
    }

    @Override
    public void onDestroy() {
        PlayerLog.log("VideoPlayService", "VideoPlayService onDestroy");
        player.release();
        SurfacePool.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PlayerLog.log("VideoPlayService", "VideoPlayService onUnbind");
        // Keeps the default result, so Android does not call onRebind for later binds.
        return super.onUnbind(intent);
    }
}
