package com.netease.cloudmusic.common.framework.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The older paged list shape: the items, the cursor of the next page and whether more follow. It
 * is itself a read-only view of its items.
 */
public class ListModel extends AbstractList<Object> implements Serializable, INoProguard {

    private List<Object> list = new ArrayList<>();
    private String cursor;
    private boolean hasMore;

    public List<Object> getList() {
        return list;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setList(List<Object> list) {
        this.list = list != null ? list : new ArrayList<Object>();
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
