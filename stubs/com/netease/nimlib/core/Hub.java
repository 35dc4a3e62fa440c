// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The observers of one client, by event name. Events reach them on the main thread. */
final class Hub {
    static final String RECEIVE = "receive";
    static final String MODIFIED = "modified";
    static final String RECENT = "recent";
    static final String RECENT_DELETED = "recentDeleted";
    static final String MSG_STATUS = "msgStatus";
    static final String REVOKE = "revoke";
    static final String CUSTOM = "custom";
    static final String PROGRESS = "progress";
    static final String RECEIPT = "receipt";
    static final String ONLINE = "online";
    static final String SYNC = "sync";
    static final String DATABASE = "database";
    static final String INIT = "init";
    static final String ROOM_RECEIVE = "roomReceive";
    static final String ROOM_STATUS = "roomStatus";
    static final String TEAM_MEMBER_UPDATE = "teamMemberUpdate";
    static final String TEAM_MEMBER_REMOVE = "teamMemberRemove";
    static final String TEAM_UPDATE = "teamUpdate";
    static final String TEAM_REMOVE = "teamRemove";

    private final Map<String, CopyOnWriteArrayList<Observer<?>>> observers = new ConcurrentHashMap<>();

    void observe(String event, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        CopyOnWriteArrayList<Observer<?>> list = observers.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>());
        if (register) {
            list.addIfAbsent(observer);
        } else {
            list.remove(observer);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void emit(String event, Object value) {
        List<Observer<?>> list = observers.get(event);
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Observer<?>> snapshot = new ArrayList<>(list);
        Main.post(() -> {
            for (Observer o : snapshot) {
                o.onEvent(value);
            }
        });
    }
}
