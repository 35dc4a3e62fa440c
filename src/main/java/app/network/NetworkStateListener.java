package app.network;

import android.net.NetworkInfo;

/**
 * Gets the type before and after a change, plus the pre-change info, in one call.
 */
public interface NetworkStateListener {

    /**
     * 网络发生变化时的通知
     *
     * @param previous 变化前的网络类型
     * @param current  变化后的网络类型
     * @param old      网络发生变化之前的网络信息
     */
    void onNetworkChanged(int previous, int current, NetworkInfo old);

}
