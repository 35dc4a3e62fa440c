package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * Window and cursor of a paged request: from and to are page indexes, size the items per page and
 * cursor the server's key of the next page. A new instance describes the first page of 20 items
 * with no cursor.
 */
public class PageData implements Serializable, INoProguard {
    public Integer from = 0;
    public Integer to = 1;
    public int size = 20;
    public String cursor;

    public PageData() {
    }

    public PageData(Integer from, Integer to, int size, String cursor) {
        this.from = from;
        this.to = to;
        this.size = size;
        this.cursor = cursor;
    }
}
