package com.netease.cloudmusic.core.webcache.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The APIs to preload for one page. page has the form "host/path"; version is the version of the
 * resource package the config came with.
 */
public class PageConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String page;

    private String version;

    private List<ApiConfig> apiList;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ApiConfig> getApiList() {
        return apiList;
    }

    public void setApiList(List<ApiConfig> apiList) {
        this.apiList = apiList;
    }
}
