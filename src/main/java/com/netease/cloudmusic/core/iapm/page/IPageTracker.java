package com.netease.cloudmusic.core.iapm.page;

import com.netease.cloudmusic.INoProguard;

/**
 * Page load time tracking by page oid: from startPage to completePage, unless cancelled. The
 * WithMultiProcess forms record across the app's processes.
 */
public interface IPageTracker extends INoProguard {

    void startPage(String oid);

    void completePage(String oid);

    void cancelRecodePage(String oid);

    void startPageWithMultiProcess(String oid);

    void completePageWithMultiProcess(String oid);

    void cancelRecodePageWithMultiProcess(String oid);
}
