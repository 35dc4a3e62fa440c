package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 * Page info of a list response: whether more pages follow and the cursor of the next one.
 */
public class RspPageMeta implements Serializable, INoProguard {

    private boolean more;
    private String cursor;

    public boolean getMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
