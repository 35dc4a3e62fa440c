/*
 * Process-wide registry of share platforms. selectChannel maps a target name to a PlatformShare,
 * creating built-in ones on first use and caching them by name. It also tracks the current
 * channel, so activity results reach it and a replaced channel is released. init stores the
 * ShareConfig used by channels created later, and register adds outside platforms under names not
 * yet taken.
 */
package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.share4.DingTalkPlatform;
import app.share4.GodlikePlatform;
import app.share4.QQPlatform;
import app.share4.WeChatShareHandler;
import app.share4.WeiboPlatform;

public class ShareManager {

    private Map<String, PlatformShare> channels;

    private PlatformShare currentChannel;

    private ShareConfig config;

    private PlatformShare createChannel(String name) {
        PlatformShare channel = null;
        // Paired names map to the same class, but each name gets its own instance because the
        // cache is keyed by name. An unknown name returns null and caches nothing.
        switch (name) {
            case "wxtimeline":
            case "wxsession":
                // A channel captures config when it is created, so init must run before a name's
                // first selection for that channel to see the settings.
                channel = new WeChatShareHandler(config);
                break;
            case "glsession":
            case "gltimeline":
                channel = new GodlikePlatform(config);
                break;
            case "qq":
            case "qzone":
                channel = new QQPlatform(config);
                break;
            case "sina":
                channel = new WeiboPlatform(config);
                break;
            case "dingding":
            case "DingDingMoment":
                channel = new DingTalkPlatform(config);
                break;
        }
        if (channel != null) {
            channels.put(name, channel);
        }
        return channel;
    }

    public static ShareManager getInstance() {
        return ShareManagerHolder.instance;
    }

    /**
     * Gives an empty string before init. After init, an absent key gives ShareConfig's null.
     */
    String getConfigValue(final String key) {
        if (config != null) {
            return config.getValue(key);
        }
        return "";
    }

    public <T extends PlatformShare> T selectChannel(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        PlatformShare channel = channels.get(name);
        if (channel == null) {
            channel = createChannel(name);
        }

        // Switching to a different instance releases the old one, which stays in the map for
        // reuse. Selecting the same instance again releases nothing.
        if (currentChannel != null && currentChannel != channel) {
            currentChannel.release();
        }
        currentChannel = channel;

        // 未知平台时没有可用的分享实现
        if (currentChannel != null) {
            currentChannel.setPlatformName(name);
        }
        // Unchecked cast: if the caller expects a subclass that doesn't match, the
        // ClassCastException surfaces at the caller's assignment.
        return (T) channel;
    }

    void init(Context context, ShareConfig config) {
        this.config = config;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only QQ and Weibo channels receive activity results; for any other current channel the
        // call does nothing.
        if (currentChannel instanceof QQPlatform) {
            ((QQPlatform) currentChannel).handleActivityResult(
                    activity, requestCode, resultCode, data
            );
        } else if (currentChannel instanceof WeiboPlatform) {
            ((WeiboPlatform) currentChannel).handleActivityResult(
                    activity, requestCode, resultCode, data
            );
        }
    }

    /**
     * Clears the current selection and calls release on every cached channel, but leaves them in
     * the map so later selections reuse the same instances.
     */
    public void release() {
        if (currentChannel != null) {
            currentChannel.release();
            currentChannel = null;
        }

        for (String key : channels.keySet()) {
            channels.get(key).release();
        }
    }

    void register(String name, PlatformShare platform) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // The first registration wins: a name that is already created or registered is not
        // replaced.
        if (channels.get(name) != null) {
            return;
        }

        channels.put(name, platform);
    }

    private ShareManager() {
        channels = new HashMap<>(5);
    }

    /**
     * The holder class defers construction until getInstance first runs, and class initialization
     * makes that happen once.
     */
    private static final class ShareManagerHolder {
        private static final ShareManager instance = new ShareManager();
    }
}
