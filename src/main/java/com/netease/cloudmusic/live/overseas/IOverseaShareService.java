package com.netease.cloudmusic.live.overseas;

import android.app.Activity;
import android.content.Context;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.share.framework.PlatformInfo;
import com.netease.cloudmusic.share.framework.PlatformShare;
import com.netease.cloudmusic.share.framework.ShareConfig;
import com.netease.cloudmusic.share.framework.ShareContent2;

import share.ShareChannelFactory;
import share.ShareListener;
import share.ShareWindowBase;

/**
 * Sharing to the overseas platforms: the platforms, the share window and the share itself.
 */
public interface IOverseaShareService extends INoProguard {

    void initConfig(Context context, ShareConfig config);

    String getConfig(String key);

    void registerPlatform(String name, PlatformShare platformInfo);

    PlatformInfo getPlatformInfo(String platform);

    ShareChannelFactory getItemFactory();

    ShareListener getShareListener();

    void setShareListener(ShareListener listener);

    /** Shows the share window for the activity and returns it. */
    ShareWindowBase getShareWindow(Activity activity, ShareListener listener);

    void share(Activity activity, String platformName, ShareContent2 content);
}
