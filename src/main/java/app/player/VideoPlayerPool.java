/*
 * Pools remote video players in two lists. active holds players that have been handed out, and
 * idle holds reset players waiting for reuse. getPlayer takes the oldest idle player or makes a
 * new one. recyclePlayer resets a player and moves it to idle, and trimIdlePlayers then releases
 * the oldest idle player once their count exceeds a threshold that grows with use. Both lists are
 * guarded by this object's monitor, while remote reset and release calls run outside it.
 */
package app.player;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import audioeffect.RemoteVideoPlayer;

import logging.PlayerLog;
import app.util4.AppUtils;
import app.util4.ToastUtils;
import app.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerPool {

    private List<VideoPlayer> activePlayers;
    private List<VideoPlayer> idlePlayers; // can use
    /**
     * The upper limit of idle players. It also caps pre-generation.
     */
    private int idleThreshold = 3;
    /**
     * Counts trim calls; each sixth call raises the threshold by one.
     */
    private int idleRecycleCount = 0;

    public VideoPlayerPool() {
        this.activePlayers = new ArrayList<>();
        this.idlePlayers = new ArrayList<>();
    }

    @SuppressLint("CheckResult")
    public synchronized VideoPlayer getPlayer(String videoUrl) {
        PlayerLog.log("VideoPlayerPool", "VideoPlayerPool getPlayer source: " + videoUrl + ", index: " + (activePlayers.size() + 1));
        VideoPlayer player = null;
        if (idlePlayers.size() > 0) {
            // The oldest idle player is reused first.
            player = idlePlayers.remove(0);
        }
        if (player == null) {
            // A new player gets this pool as its owner.
            player = new RemoteVideoPlayer(this);
        }
        activePlayers.add(player);
        PlayerLog.log("VideoPlayerPool", "VideoPlayerPool getPlayer, active player num: " + activePlayers.size() + ", idle player num:" + idlePlayers.size());
        // just check player pool size
        if (AppUtils.isDebuggable()) {
            // Only debuggable builds warn, and only when more than 20 players exist across both
            // lists.
            if (activePlayers.size() + idlePlayers.size() > 20) {
                ToastUtils.showToastText("Debug: player is too many!!!!!!");
            }
        }
        PlayerLog.log("VideoPlayerPool", "getPlayer, thread: " + Thread.currentThread().getName() + ", player: " + player.hashCode());
        return player;
    }

    public synchronized VideoPlayer findPlayerById(int playerId) throws RemoteException {
        for (VideoPlayer player : activePlayers) {
            // A player id is a hash code, and only players whose isEnded is true can match it.
            if (player.isEnded() && player.hashCode() == playerId) {
                return player;
            }
        }
        return null;
    }

    public synchronized void preGenerateIdlePlayer() {
        // For example, with threshold 3 and three idle players nothing is added.
        if (idlePlayers.size() >= idleThreshold) {
            return;
        }
        idlePlayers.add(new RemoteVideoPlayer(this));
        PlayerLog.log("VideoPlayerPool", "preGeneraIdlePlayer, thread: " + Thread.currentThread().getName() + ", player: " + idlePlayers.size());
    }

    public void recyclePlayer(VideoPlayer player) {
        try {
            // A player whose isEnded is true is left where it is, and nothing else runs.
            if (player.isEnded()) {
                PlayerLog.log("VideoPlayerPool", "player not recycle, reused, thread: " + Thread.currentThread().getName() + ", player: " + player.hashCode());
                return;
            }
            player.reset();
            // The reset and surface calls are remote and are made before taking the lock.
            player.setSurface(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        synchronized (this) {
            // The contains checks keep a player from being listed twice when it is recycled again.
            if (!idlePlayers.contains(player)) {
                idlePlayers.add(player);
            }
            if (activePlayers.contains(player)) {
                activePlayers.remove(player);
            }
        }
        PlayerLog.log("VideoPlayerPool", "recyclePlayer, thread: " + Thread.currentThread().getName() + ", player: " + player.hashCode());
        PlayerLog.log("VideoPlayerPool", "VideoPlayerPool recyclePlayer, active player num: " + activePlayers.size() + ", idle player num:" + idlePlayers.size());
        trimIdlePlayers();
    }

    public void recycleReusablePlayers() throws RemoteException {
        ArrayList<VideoPlayer> recycleList = new ArrayList<>();
        synchronized (this) {
            for (VideoPlayer player : activePlayers) {
                if (player.isEnded()) {
                    // Candidates are gathered under the lock and recycled after it, because
                    // recyclePlayer takes the lock itself.
                    player.computeBufferLevel(false);
                    recycleList.add(player);
                }
            }
        }
        for (VideoPlayer player : recycleList) {
            recyclePlayer(player);
        }
    }

    public void releaseAll() throws RemoteException {
        List<VideoPlayer> all = new ArrayList<>();
        // Both lists are copied and emptied together. Later getPlayer calls then start from new
        // players while the old ones are released outside the lock.
        synchronized (this) {
            all.addAll(activePlayers);
            all.addAll(idlePlayers);
            activePlayers.clear();
            idlePlayers.clear();
        }
        for (VideoPlayer player : all) {
            player.release();
        }
    }

    /**
     * detach surface
     */
    public synchronized void detachSurface(int playId) throws RemoteException {
        for (VideoPlayer player : activePlayers) {
            if (player.isEnded() && player.hashCode() == playId) {
                // Only RemoteVideoPlayer instances get the detach notice; other matches are
                // skipped.
                if (player instanceof RemoteVideoPlayer) {
                    ((RemoteVideoPlayer) player).notifyViewDetached();
                }
            }
        }
    }

    private void trimIdlePlayers() {
        VideoPlayer willReleasePlayer = null;
        synchronized (this) {
            if (idlePlayers.size() > idleThreshold) {
                // The oldest idle player is dropped, for example the fourth one once the threshold
                // is 3.
                willReleasePlayer = idlePlayers.remove(0);
            }
            // Make the number of idle players to keep adaptable
            idleRecycleCount++;
            // Counts start at 0, so the sixth call raises the threshold from 3 to 4 and resets the
            // count. The threshold never goes back down.
            if (idleRecycleCount > 5) {
                idleThreshold++;
                idleRecycleCount = 0;
            }
            PlayerLog.log("VideoPlayerPool", "recyclePlayer, idle threshold triggered, mIdleThreshold: " + idleThreshold + ", mIdleRecycleCount: " + idleRecycleCount);
            if (AppUtils.isDebuggable() && idleThreshold > 6) {
                ToastUtils.showToastText("idle player threshold error!!!!!!!");
            }
        }
        if (willReleasePlayer == null) {
            return;
        }
        try {
            // The release is remote and happens outside the lock.
            willReleasePlayer.release();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
