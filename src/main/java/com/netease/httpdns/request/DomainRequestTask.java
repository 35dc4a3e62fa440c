/*
 * Carries a host-resolution request, a list of host names plus a cache flag and a forced-refresh
 * flag, and turns it into an Android Parcel and back so it can be passed between components;
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.netease.httpdns.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 请求参数实体类
 */
public class DomainRequestTask implements Parcelable {

    public DomainRequestTask() {
    }

    /**
     * 需要解析ip的域名列表
     */
    private List<String> hosts;
    /**
     * 是否使用缓存
     */
    private boolean useCache = false;
    /**
     * 是否需要强制刷新
     */
    private boolean forceRefresh = false;

    public List<String> getHosts() {
        return hosts;
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    /**
     * Returns this so calls can be chained, unlike setHosts.
     */
    public DomainRequestTask setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 for true and 0 for false; the Parcel constructor
     * reads any non-zero byte back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.hosts);
        dest.writeByte(this.useCache ? (byte) 1 : (byte) 0);
        dest.writeByte(this.forceRefresh ? (byte) 1 : (byte) 0);
    }

    /**
     * useCache has no accessor here but still survives a round trip, because it is written and
     * read back like the other fields.
     */
    protected DomainRequestTask(Parcel in) {
        this.hosts = in.createStringArrayList();
        this.useCache = in.readByte() != 0;
        this.forceRefresh = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<DomainRequestTask> CREATOR = new Parcelable.Creator<DomainRequestTask>() {
        @Override
        public DomainRequestTask createFromParcel(Parcel source) {
            return new DomainRequestTask(source);
        }

        @Override
        public DomainRequestTask[] newArray(int size) {
            return new DomainRequestTask[size];
        }
    };
}
