package com.netease.cloudmusic.core.webcache.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * One API a page wants fetched ahead of time: url, HTTP method and the parameter templates
 * (values may hold "${name}" or "${name.path}" placeholders, see ApiCacheUtils.resolveParams).
 */
public class ApiConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    private String method;

    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
