/*
 * Holds per-process session state: a concurrent key-value map and the current user id kept as a
 * string, where "0", empty or null mean no user.
 */
package com.netease.cloudmusic.core.data;

import android.text.TextUtils;

import app.util4.AppUtils;

import com.netease.cloudmusic.core.ISession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SessionImpl implements ISession{
    private Map<String, Object> mData;
    private volatile String mUserId = "0";

    private static SessionImpl sSession = new SessionImpl();

    public static SessionImpl getInstance(){
        return sSession;
    }

    protected SessionImpl() {
        mData = new ConcurrentHashMap<String, Object>();
    }

    @Override
    public void clear() {
        mData.clear();
    }

    @Override
    public Object get(String key) {
        return mData.get(key);
    }

    @Override
    public String getStrUserId() {
        return mUserId;
    }

    @Override
    public long getUserId() {
        try {
            if (noUserId()) {
                return 0;
            }
            // For example, after putUserId(42) the stored "42" parses to 42; a non-numeric string
            // from putStrUserId throws in debuggable builds and yields 0 otherwise.
            return Long.parseLong(mUserId);
        } catch (NumberFormatException e) {
            if (AppUtils.isDebuggable()) {
                throw e;
            }
            return 0;
        }
    }

    @Override
    public boolean noUserId() {
        return "0".equals(mUserId) || TextUtils.isEmpty(mUserId);
    }

    @Override
    public void put(String key, Object data) {
        // ConcurrentHashMap rejects null values, so a null is dropped silently instead of being
        // stored or throwing.
        if (data == null) {
            return;
        }

        mData.put(key, data);
    }

    @Override
    public void putStrUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public void putUserId(long userId) {
        mUserId = "" + userId;
    }

    @Override
    public void remove(String key) {
        mData.remove(key);
    }
}
