package com.netease.cloudmusic.common.framework2.meta;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a "wall" list: the records and the page info (whether more follow, next cursor). It
 * is itself a view of its records, so it can stand where a plain list of the page is expected and
 * be edited in place (a pager drops messages from it and appends the card notice); getList hands
 * out the records list itself.
 */
public class KtListWallWrapper<T> extends AbstractList<T> implements Serializable, INoProguard {

    private List<T> records = new ArrayList<>();
    private RspPageMeta page;

    public List<T> getRecords() {
        return records;
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setRecords(List<T> records) {
        this.records = records != null ? records : new ArrayList<T>();
    }

    public List<T> getList() {
        return records;
    }

    public RspPageMeta getPage() {
        return page;
    }

    public void setPage(RspPageMeta page) {
        this.page = page;
    }

    @Override
    public T get(int index) {
        return records.get(index);
    }

    @Override
    public void add(int index, T element) {
        records.add(index, element);
    }

    @Override
    public T remove(int index) {
        return records.remove(index);
    }

    @Override
    public int size() {
        return records.size();
    }
}
