package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.Context;

import com.netease.cloudmusic.INoProguard;

import share.ShareChannelFactory;
import share.ShareListener;
import share.ShareWindowBase;

/**
 * Entry point of the share framework, implemented by the ShareSdkImpl singleton. Call initConfig
 * before the first share, because a channel keeps the config it was created with and is then
 * cached. share takes a platform key such as "wxsession" or "sina". registerPlatform ignores empty
 * names and names that already have a channel.
 */
public interface IShareService extends INoProguard {
    /**
     * name : IShareService
     * method : getItemFactory
     * sig : () -> share.ShareChannelFactory
     */
    ShareChannelFactory getItemFactory();

    /**
     * name : IShareService
     * method : setShareListener
     * sig : (share.ShareListener) -> void
     */
    void setShareListener(ShareListener listener);

    /**
     * name : IShareService
     * method : getShareListener
     * sig : () -> share.ShareListener
     */
    ShareListener getShareListener();

    /**
     * name : IShareService
     * method : getShareWindow
     * sig : (android.app.Activity,share.ShareListener) -> share.ShareWindowBase
     */
    ShareWindowBase getShareWindow(Activity activity, ShareListener listener);

    /**
     * name : IShareService
     * method : getPlatformInfo
     * sig : (java.lang.String) -> com.netease.cloudmusic.share.framework.PlatformInfo
     */
    PlatformInfo getPlatformInfo(String platform);

    /**
     * 分享
     * name : IShareService
     * method : share
     * sig : (android.app.Activity,java.lang.String,com.netease.cloudmusic.share.framework.ShareContent2) -> void
     * @param activity 当前的Activity
     * @param type 目标平台
     * @param content 分享内容
     */
    void share(Activity activity, String type, ShareContent2 content);

    /**
     * name : IShareService
     * method : initConfig
     * sig : (android.content.Context,com.netease.cloudmusic.share.framework.ShareConfig) -> void
     *
     * @param config 平台相关的配置项
     */
    void initConfig(Context context, ShareConfig config);

    /**
     * name : IShareService
     * method : getConfig
     * sig : (java.lang.String) -> java.lang.String
     */
    String getConfig(String key);

    /**
     * 注册额外平台
     * @param platformName 平台名
     * @param channel 平台
     */
    void registerPlatform(String platformName, PlatformShare channel);
}
