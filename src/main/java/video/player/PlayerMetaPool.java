/*
 * Process-wide pool of reusable PlayerMetaData objects. acquire takes the oldest released object
 * or builds a new one, and release resets an object and appends it to the list, both under the
 * instance lock.
 */
package video.player;

import com.netease.cloudmusic.video.aidl.PlayerMetaData;

import java.util.ArrayList;
import java.util.List;

public class PlayerMetaPool {
    private static volatile PlayerMetaPool instance;
    public List<PlayerMetaData> pool = new ArrayList<>();

    private PlayerMetaPool() {
    }

    public static PlayerMetaPool getInstance() {
        if (instance == null) {
            synchronized (PlayerMetaPool.class) {
                if (instance == null) {
                    instance = new PlayerMetaPool();
                }
            }
        }
        return instance;
    }

    public synchronized PlayerMetaData acquire() {
        if (this.pool.size() > 0) {
            return this.pool.remove(0);
        }
        return new PlayerMetaData();
    }

    /**
     * The caller must stop using the object after this call; the pool has no size limit.
     */
    public synchronized void release(PlayerMetaData data) {
        data.reset();
        this.pool.add(data);
    }
}
