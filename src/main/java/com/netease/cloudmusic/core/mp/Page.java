package com.netease.cloudmusic.core.mp;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * A page of a web container as the page script describes it to the bridge (parsed from the JSON of
 * the bind call), bound to the hosting PageRouter: its name, its url and its query.
 */
public class Page implements Serializable, INoProguard {

    private String pageName;
    private String pageUrl;
    private String query;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
