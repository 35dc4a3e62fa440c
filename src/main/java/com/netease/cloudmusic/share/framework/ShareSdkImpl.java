package com.netease.cloudmusic.share.framework;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.share.ui.ShareWindow;

import share.ShareChannelFactory;
import share.ShareChannelRegistry;
import share.ShareListener;
import share.ShareWindowBase;

/**
 * Facade over the ShareManager singleton. Channels and config are kept in ShareManager, not in
 * this class.
 */
public class ShareSdkImpl implements IShareService {

    private ShareListener mShareListener;
    private ShareManager mSdkManager;

    /**
     * The holder class creates the instance on first use, and class initialization makes that
     * thread-safe.
     */
    public static ShareSdkImpl getInstance() {
        return ShareSdkImplHolder.instance;
    }

    /**
     * name : IShareService
     * method : getConfig
     * sig : (java.lang.String) -> java.lang.String
     */
    @Override
    public String getConfig(String key) {
        return mSdkManager.getConfigValue(key);
    }

    /**
     * name : IShareService
     * method : getItemFactory
     * sig : () -> share.ShareChannelFactory
     */
    @Override
    public ShareChannelFactory getItemFactory() {
        // Each call returns a new registry, not a shared one.
        return new ShareChannelRegistry();
    }

    /**
     * name : IShareService
     * method : getPlatformInfo
     * sig : (java.lang.String) -> com.netease.cloudmusic.share.framework.PlatformInfo
     */
    @Override
    public PlatformInfo getPlatformInfo(String platform) {
        // This is not a pure lookup. It creates and caches the channel on first use, and releases
        // the previously selected channel if it differs.
        return mSdkManager.selectChannel(platform);
    }

    /**
     * name : IShareService
     * method : getShareListener
     * sig : () -> share.ShareListener
     */
    @Override
    public ShareListener getShareListener() {
        return null;
    }

    /**
     * name : IShareService
     * method : getShareWindow
     * sig : (android.app.Activity,share.ShareListener) -> share.ShareWindowBase
     */
    @Override
    public ShareWindowBase getShareWindow(Activity activity, @NonNull ShareListener listener) {
        // A new window is created on every call, bound to the given activity.
        return new ShareWindow(activity, listener);
    }

    /**
     * name : IShareService
     * method : initConfig
     * sig : (android.content.Context,com.netease.cloudmusic.share.framework.ShareConfig) -> void
     */
    @Override
    public void initConfig(Context context, ShareConfig config) {
        // ShareManager keeps the config for channels created after this call. WeiboShareManager is
        // given the same config separately.
        mSdkManager.init(context, config);
        WeiboShareManager.INSTANCE.setConfig(config);
    }

    /**
     * name : IShareService
     * method : registerPlatform
     * sig : (java.lang.String,com.netease.cloudmusic.share.framework.PlatformShare) -> void
     */
    @Override
    public void registerPlatform(String name, PlatformShare platform) {
        mSdkManager.register(name, platform);
    }

    /**
     * name : IShareService
     * method : setShareListener
     * sig : (share.ShareListener) -> void
     */
    @Override
    public void setShareListener(ShareListener listener) {

    }

    /**
     * name : IShareService
     * method : share
     * sig : (android.app.Activity,java.lang.String,com.netease.cloudmusic.share.framework.ShareContent2) -> void
     */
    @Override
    public void share(Activity activity, String type, ShareContent2 content) {
        // The share runs inside ShareTransferActivity. Its outcome comes back as an
        // ACTION_TRANSFER_RESULT broadcast, not as a return value.
        ShareTransferActivity.startTransfer(activity, type, content);
    }

    private ShareSdkImpl() {
        // Binds to the ShareManager singleton once, for the life of the process.
        mSdkManager = ShareManager.getInstance();
    }

    private static final class ShareSdkImplHolder {
        private static final ShareSdkImpl instance = new ShareSdkImpl();
    }
}
