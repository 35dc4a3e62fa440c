/*
 * Exposes a VideoPlayerPool through the IPlayerManager binder interface. Each interface method
 * forwards to one pool call. The pool may run these calls on binder threads, so it does its own
 * locking. onTransact reports runtime errors from dispatch before rethrowing them. release frees
 * every pooled player when the service shuts down.
 */
package app.player;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.netease.cloudmusic.core.statistic.IStatistic;

import app.ServiceFacade;
import app.video.IPlayerManager;
import app.video.VideoPlayer;

public class PlayerServiceBinder extends IPlayerManager.Stub {

    private VideoPlayerPool pool;

    public PlayerServiceBinder() {
        this.pool = new VideoPlayerPool();
    }

    @Override
    public VideoPlayer getPlayer(String videoUrl) {
        return pool.getPlayer(videoUrl);
    }

    @Override
    public void removePlayer(int playerId) throws RemoteException {
        // Removal only detaches the view through the pool and does not remove the player from it.
        pool.detachSurface(playerId);
    }

    @Override
    public void registerPlayer(VideoPlayer player) {
        // Registering hands the player back to the pool for recycling.
        pool.recyclePlayer(player);
    }

    @Override
    public VideoPlayer getPlayerAt(int index) throws RemoteException {
        // The index is used as a player id, which the pool compares with player hash codes.
        return pool.findPlayerById(index);
    }

    @Override
    public void preGeneratePlayer() throws RemoteException {
        pool.preGenerateIdlePlayer();
    }

    @Override
    public void clearAll() throws RemoteException {
        pool.recycleReusablePlayers();
    }

    @Override
    public VideoPlayer getDefaultPlayer() {
        return pool.getPlayer("");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        try {
            // A RuntimeException is logged, sent to the statistic service when one exists, and
            // then rethrown so the caller still sees it.
            return super.onTransact(code, data, reply, flags);
        } catch (RuntimeException e) {
            final String cause = Log.getStackTraceString(e);
            IStatistic statistic = ServiceFacade.getService(IStatistic.class);
            if (statistic != null) {
                statistic.logDevBI("PlayerServer", "reason", cause);
            }
            Log.d("PlayerServer", "PlayerServer, onTransact exception: " + cause);
            throw e;
        }
    }

    public void release() {
        try {
            // Errors from remote players are printed and not rethrown.
            pool.releaseAll();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
