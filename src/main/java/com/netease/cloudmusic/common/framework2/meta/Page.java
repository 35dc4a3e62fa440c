package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * Page info of a list response: the page size, the cursor of the next page and whether more pages
 * follow.
 */
public class Page implements Serializable, INoProguard {

    private int size;
    private String cursor;
    private boolean more;

    public Page() {
    }

    public Page(int size, String cursor, boolean more) {
        this.size = size;
        this.cursor = cursor;
        this.more = more;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean getMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
