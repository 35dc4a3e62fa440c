package app.apm;

import android.content.Context;

import com.netease.cloudmusic.network.apm.ApmConfig;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import app.util4.ChannelUtils;

/**
 * The app's APM settings for the network layer: its version and channel, and the user the data
 * belongs to once someone is logged in.
 */
public class NetworkApmConfig extends ApmConfig {

    private static final NetworkApmConfig INSTANCE = new NetworkApmConfig();

    /**
     * The logged-in user's numeric id, 0 until LoginManager sets one.
     */
    private volatile long userId;

    public static NetworkApmConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public String getVersion() {
        Context context = getContext();
        return context != null ? NeteaseMusicUtils.getAppVersion(context) : null;
    }

    @Override
    public String getChannel() {
        Context context = getContext();
        return context != null ? ChannelUtils.getChannel(context) : null;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
