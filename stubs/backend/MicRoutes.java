// Voice-room seat routes (com.netease.cloudmusic.micconnect.MicConnectApi, live/rtc/...): per room
// (agoraRoomNo) the seats and who sits on them, whether a seat's mic is closed or the seat locked,
// the queue of users asking for a seat and the users invited to one; RTC tokens for the room.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MicRoutes {

    /** Seats per room, positions 1..SEATS. */
    static final int SEATS = 8;

    /** One room's seats (position to user id), closed mics, locked seats, queue and invitations. */
    public static final class Room {
        final Map<Integer, String> seats = new HashMap<>();
        final Set<Integer> closed = new LinkedHashSet<>();
        final Set<Integer> locked = new LinkedHashSet<>();
        final Set<String> queue = new LinkedHashSet<>();
        final Set<String> invited = new LinkedHashSet<>();

        /** The seat the user sits on, or 0. */
        public synchronized int seatOf(String userId) {
            for (Map.Entry<Integer, String> e : seats.entrySet()) {
                if (e.getValue().equals(userId)) {
                    return e.getKey();
                }
            }
            return 0;
        }

        public synchronized boolean micClosed(int position) {
            return closed.contains(position);
        }

        public synchronized List<String> queue() {
            return new ArrayList<>(queue);
        }

        int freeSeat() {
            for (int p = 1; p <= SEATS; p++) {
                if (!seats.containsKey(p) && !locked.contains(p)) {
                    return p;
                }
            }
            return 0;
        }

        /** Seats the user on the first free seat (or keeps their seat); 0 when the room is full. */
        int sit(String userId) {
            int seat = seatOf(userId);
            if (seat == 0) {
                seat = freeSeat();
                if (seat != 0) {
                    seats.put(seat, userId);
                    closed.remove(seat);
                }
            }
            queue.remove(userId);
            invited.remove(userId);
            return seat;
        }
    }

    private final State state;
    private final Map<Long, Room> rooms = new HashMap<>();
    private long tokens;

    private MicRoutes(State state) {
        this.state = state;
    }

    static MicRoutes register(Router router, State state) {
        MicRoutes routes = new MicRoutes(state);
        router.add("POST", "/api/live/rtc/token/get", routes::token);
        router.add("POST", "/api/live/rtc/pos/queue/user/operate", routes::userQueue);
        router.add("POST", "/api/live/rtc/pos/queue/anchor/process", routes::anchorQueue);
        router.add("POST", "/api/live/rtc/pos/queue/manager/invite", routes::invite);
        router.add("POST", "/api/live/rtc/pos/queue/invite/user/process", routes::inviteAnswer);
        router.add("POST", "/api/live/rtc/pos/inner/user/operate", routes::innerUser);
        router.add("POST", "/api/live/rtc/pos/inner/manage/operate", routes::manage);
        router.add("POST", "/api/live/rtc/pos/manager/on", routes::managerOn);
        return routes;
    }

    /** The room with this number, made empty on first use. */
    public synchronized Room room(long agoraRoomNo) {
        return rooms.computeIfAbsent(agoraRoomNo, k -> new Room());
    }

    private synchronized String newToken(long room, String userId) {
        return "rtc-" + room + "-" + userId + "-" + (++tokens);
    }

    private static long roomNo(Request request) {
        try {
            return Long.parseLong(request.param("agoraRoomNo"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intParam(Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Fields agoraRoomNo, channel, suplier: a token for the room; role 1 on a seat, else 2. */
    JSONObject token(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        long no = roomNo(request);
        if (no == 0) {
            return Api.error(Api.WRONG_PARAM, "agoraRoomNo is required");
        }
        Room room = room(no);
        int role;
        synchronized (room) {
            role = room.seatOf(userId) != 0 ? 1 : 2;
        }
        return Api.ok(Api.obj("token", newToken(no, userId), "expireTime", System.currentTimeMillis() + 3_600_000L, "role", role));
    }

    /** actionType 1 (Request) queues the user for a seat, 2 (CancelRequest) leaves the queue. */
    JSONObject userQueue(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        Room room = room(roomNo(request));
        synchronized (room) {
            switch (intParam(request, "actionType")) {
                case 1:
                    if (room.seatOf(userId) != 0) {
                        return Api.error(Api.WRONG_PARAM, "already on a seat");
                    }
                    room.queue.add(userId);
                    break;
                case 2:
                    room.queue.remove(userId);
                    break;
                default:
                    return Api.error(Api.WRONG_PARAM, "unknown actionType");
            }
        }
        return Api.ok(Api.obj("agoraToken", null));
    }

    /** Fields actionType (52 AgreeRequest, 53 RejectRequest) and userId, a user in the queue. */
    JSONObject anchorQueue(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String target = request.param("userId");
        Room room = room(roomNo(request));
        synchronized (room) {
            if (!room.queue.contains(target)) {
                return Api.error(Api.WRONG_PARAM, "user is not in the queue");
            }
            switch (intParam(request, "actionType")) {
                case 52:
                    if (room.sit(target) == 0) {
                        return Api.error(Api.WRONG_PARAM, "no free seat");
                    }
                    break;
                case 53:
                    room.queue.remove(target);
                    break;
                default:
                    return Api.error(Api.WRONG_PARAM, "unknown actionType");
            }
        }
        return Api.ok(null);
    }

    /** Field userId: the user is invited to a seat. */
    JSONObject invite(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        String target = request.param("userId");
        if (state.account(target) == null) {
            return Api.error(Api.WRONG_PARAM, "no such user");
        }
        Room room = room(roomNo(request));
        synchronized (room) {
            room.invited.add(target);
        }
        return Api.ok(null);
    }

    /** actionType 3 (AgreeInvitation) takes a seat with a new token, 4 (RejectInvitation) declines. */
    JSONObject inviteAnswer(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        long no = roomNo(request);
        Room room = room(no);
        int seat;
        synchronized (room) {
            if (!room.invited.contains(userId)) {
                return Api.error(Api.WRONG_PARAM, "not invited");
            }
            switch (intParam(request, "actionType")) {
                case 3:
                    seat = room.sit(userId);
                    if (seat == 0) {
                        return Api.error(Api.WRONG_PARAM, "no free seat");
                    }
                    break;
                case 4:
                    room.invited.remove(userId);
                    return Api.ok(Api.obj("queueType", 0, "sort", 0, "agoraToken", ""));
                default:
                    return Api.error(Api.WRONG_PARAM, "unknown actionType");
            }
        }
        return Api.ok(Api.obj("queueType", 0, "sort", seat, "agoraToken", newToken(no, userId)));
    }

    /** On the user's own seat: actionType 41 closes the mic, 42 opens it, 93 leaves the seat. */
    JSONObject innerUser(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        Room room = room(roomNo(request));
        synchronized (room) {
            int seat = room.seatOf(userId);
            if (seat == 0) {
                return Api.error(Api.WRONG_PARAM, "not on a seat");
            }
            switch (intParam(request, "actionType")) {
                case 41:
                    room.closed.add(seat);
                    break;
                case 42:
                    room.closed.remove(seat);
                    break;
                case 93:
                    room.seats.remove(seat);
                    room.closed.remove(seat);
                    break;
                default:
                    return Api.error(Api.WRONG_PARAM, "unknown actionType");
            }
        }
        return Api.ok(null);
    }

    /**
     * Fields actionType, position and userId: 71 closes the seat's mic, 72 opens it, 73 takes the
     * user off it, 74 locks it, 75 unlocks it.
     */
    JSONObject manage(Request request) {
        if (state.account(request.userId()) == null) {
            return Api.notLoggedIn();
        }
        int position = intParam(request, "position");
        if (position < 1 || position > SEATS) {
            return Api.error(Api.WRONG_PARAM, "no such seat");
        }
        Room room = room(roomNo(request));
        synchronized (room) {
            switch (intParam(request, "actionType")) {
                case 71:
                    room.closed.add(position);
                    break;
                case 72:
                    room.closed.remove(position);
                    break;
                case 73:
                    if (!request.param("userId").equals(room.seats.get(position))) {
                        return Api.error(Api.WRONG_PARAM, "user is not on that seat");
                    }
                    room.seats.remove(position);
                    room.closed.remove(position);
                    break;
                case 74:
                    if (room.seats.containsKey(position)) {
                        return Api.error(Api.WRONG_PARAM, "seat is taken");
                    }
                    room.locked.add(position);
                    break;
                case 75:
                    room.locked.remove(position);
                    break;
                default:
                    return Api.error(Api.WRONG_PARAM, "unknown actionType");
            }
        }
        return Api.ok(null);
    }

    /** The caller (a room manager) takes the first free seat; answers a token to speak with. */
    JSONObject managerOn(Request request) {
        String userId = request.userId();
        if (state.account(userId) == null) {
            return Api.notLoggedIn();
        }
        long no = roomNo(request);
        Room room = room(no);
        synchronized (room) {
            if (room.sit(userId) == 0) {
                return Api.error(Api.WRONG_PARAM, "no free seat");
            }
        }
        return Api.ok(Api.obj("agoraToken", newToken(no, userId)));
    }
}
