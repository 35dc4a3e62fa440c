// Profile routes: the user center (ProfileCenter: userBase, userRelation, userState, loginStatus) for the
// logged-in user or another one, profile init after the first login, the nickname check, and the
// rows of the My tab (invite code, VIP, entrance switches, union applicants, banners, own room).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileRoutes {

    private final State state;

    private ProfileRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        ProfileRoutes routes = new ProfileRoutes(state);
        // POST form from FollowApi.userCenter; GET query from UserCenterApi ("sociallive/user/center",
        // which the app's SocialLivePathInterceptor sends as laike/user/center).
        router.any("/api/laike/user/center", routes::userCenter);
        router.add("POST", "/api/laike/user/center/detail", routes::userCenterDetail);
        router.add("POST", "/api/laike/user/profile/init", routes::profileInit);
        router.add("POST", "/api/middle/user/profile/nickname/check", routes::nicknameCheck);
        // My tab (ProfileIndexViewModel and MineProfileRepository)
        router.add("POST", "/api/laike/chat/invite/code/info", routes::inviteCodeInfo);
        router.add("POST", "/api/laike/chat/invite/code/bind", routes::bindInviteCode);
        router.add("POST", "/api/social/middle/pay/vip/info", routes::vipInfo);
        router.add("POST", "/api/laike/liveroom/app/entrance/config", routes::entranceConfig);
        router.add("POST", "/api/laike/liveroom/union/member/applicant/count", routes::applicantCount);
        router.add("POST", "/api/laike/liveroom/homepage/banner", routes::banners);
        router.add("POST", "/api/laike/liveroom/room/create", routes::createRoom);
    }

    /**
     * InviteCodeInfo: the user's own code is always shown; binding someone else's code is offered
     * until the user has been invited by someone.
     */
    JSONObject inviteCodeInfo(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        synchronized (state) {
            return Api.ok(Api.obj(
                    "showInviteCode", true,
                    "showBindInviteCode", account.invitedBy == null,
                    "inviteCode", account.inviteCode));
        }
    }

    /** VipInfoVo: vipInfo (expireTime) while the account's VIP membership runs; left out otherwise (no VIP). */
    JSONObject vipInfo(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        long expireTime = account.vipExpireTime;
        if (expireTime <= state.now()) {
            return Api.ok(new JSONObject());
        }
        return Api.ok(Api.obj("vipInfo", Api.obj("expireTime", expireTime)));
    }

    /**
     * Field inviteCode: binds the logged-in user to the account whose invite code it is (the My
     * tab's bind dialog). BindInviteCodeResult: targetUserId, the inviter. An unknown code, the
     * user's own code or a second bind fails with a message, which the app toasts.
     */
    JSONObject bindInviteCode(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        String inviteCode = request.param("inviteCode");
        State.Account inviter = inviteCode.isEmpty() ? null : state.accountByInviteCode(inviteCode);
        if (inviter == null || inviter == account) {
            return Api.error(Api.WRONG_PARAM, "invite code " + inviteCode + " is not valid");
        }
        synchronized (state) {
            if (account.invitedBy != null) {
                return Api.error(Api.WRONG_PARAM, "an invite code is already bound");
            }
            account.invitedBy = inviter.userId;
        }
        return Api.ok(Api.obj("targetUserId", inviter.userId));
    }

    /** ShowPic: the cover and invite entrances are switched on for every user. */
    JSONObject entranceConfig(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(Api.obj("userCover", true, "userInvite", true));
    }

    /** Applicants waiting to join the user's union: the stand-in has no unions, so none. */
    JSONObject applicantCount(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(0L);
    }

    /** Field position: the banners (BannerInfo list) of that place; the stand-in runs none. */
    JSONObject banners(Request request) {
        return Api.ok(new JSONArray());
    }

    /** CreateData: the user's own live room, numbered by the user's number. */
    JSONObject createRoom(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        return Api.ok(Api.obj("liveRoomNo", Long.parseLong(account.userNo)));
    }

    /** Field visitorId (or userId): the user to show; the logged-in user without one. */
    JSONObject userCenter(Request request) {
        String target = request.param("visitorId");
        if (target.isEmpty()) {
            target = request.param("userId");
        }
        return center(request, target);
    }

    /** Field userId: the user to show; the logged-in user without one. */
    JSONObject userCenterDetail(Request request) {
        return center(request, request.param("userId"));
    }

    private JSONObject center(Request request, String targetId) {
        String viewer = request.userId();
        if (viewer == null) {
            return Api.notLoggedIn();
        }
        State.Account target = state.account(targetId.isEmpty() ? viewer : targetId);
        if (target == null) {
            return Api.error(Api.NOT_FOUND, "no such user: " + targetId);
        }
        return Api.ok(profileCenter(state, viewer, target));
    }

    /**
     * Fields nickname, gender (1 male, 2 female), birthday (epoch ms), avatarImgNosKey, language,
     * pullNewInviteCode and an optional signature. The account becomes normal. An unknown invite
     * code does not fail the call: it comes back in pullNewCodeErrorMsg, which the app toasts.
     */
    JSONObject profileInit(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        String nickname = request.param("nickname");
        if (nickname.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "nickname is required");
        }
        if (state.nicknameTaken(nickname, account.userId)) {
            return Api.error(Api.WRONG_PARAM, "this nickname is already in use");
        }
        int gender;
        long birthday;
        try {
            gender = Integer.parseInt(request.param("gender"));
            birthday = request.param("birthday").isEmpty() ? 0L : Long.parseLong(request.param("birthday"));
        } catch (NumberFormatException e) {
            return Api.error(Api.WRONG_PARAM, "gender and birthday must be numbers");
        }
        if (gender != 1 && gender != 2) {
            return Api.error(Api.WRONG_PARAM, "gender must be 1 or 2");
        }
        String pullNewCodeErrorMsg = null;
        String inviteCode = request.param("pullNewInviteCode");
        if (!inviteCode.isEmpty()) {
            State.Account inviter = state.accountByInviteCode(inviteCode);
            if (inviter == null || inviter == account) {
                pullNewCodeErrorMsg = "invite code " + inviteCode + " is not valid";
            } else {
                account.invitedBy = inviter.userId;
            }
        }
        synchronized (state) {
            account.nickname = nickname;
            account.gender = gender;
            account.birthday = birthday;
            String avatar = request.param("avatarImgNosKey");
            account.avatarImgNosKey = avatar;
            // The key names an uploaded object; only a full URL can be shown as it is.
            account.avatarImgUrl = avatar.startsWith("http://") || avatar.startsWith("https://") ? avatar : "";
            account.language = request.param("language");
            if (request.params().containsKey("signature")) {
                account.signature = request.param("signature");
            }
            account.status = State.STATUS_NORMAL;
        }
        return Api.ok(Api.obj("pullNewCodeErrorMsg", pullNewCodeErrorMsg));
    }

    /** Field nickname: fails when empty or when another user has it. */
    JSONObject nicknameCheck(Request request) {
        if (request.userId() == null) {
            return Api.notLoggedIn();
        }
        String nickname = request.param("nickname");
        if (nickname.isEmpty()) {
            return Api.error(Api.WRONG_PARAM, "nickname is required");
        }
        if (state.nicknameTaken(nickname, request.userId())) {
            return Api.error(Api.WRONG_PARAM, "this nickname is already in use");
        }
        return Api.ok(null);
    }

    /** ProfileCenter as the viewer sees the target. */
    static JSONObject profileCenter(State state, String viewer, State.Account target) {
        String id = target.userId;
        boolean follow = state.isFollowing(viewer, id);
        boolean blocked = state.isBlocked(viewer, id);
        // No session ends but a deleted account's: an account is offline only before its first
        // sign-in, so it was last online when it registered.
        boolean online = state.isOnline(id);
        return Api.obj(
                "userBase", profile(state, target),
                "userRelation", Api.obj(
                        "friendCount", state.friendCount(id),
                        "followCount", state.followCount(id),
                        "fansCount", state.fansCount(id),
                        "inBlackList", blocked,
                        "follow", follow),
                "userState", Api.obj(
                        "inBlackList", blocked,
                        "inBlacklist", blocked,
                        "follow", follow,
                        "followTa", state.isFollowing(id, viewer)),
                "loginStatus", Api.obj(
                        "online", online,
                        "lastOnlineTime", online ? state.now() : target.registerTime,
                        "lastOfflineTime", target.registerTime));
    }

    /** Profile (com.netease.cheers.user.i.meta.Profile); the IM account id is the user id. */
    static JSONObject profile(State state, State.Account account) {
        synchronized (state) {
            return Api.obj(
                    "userId", account.userId,
                    "imAccId", account.userId,
                    "nickname", account.nickname,
                    "avatarImgUrl", account.avatarImgUrl,
                    "avatarImgNosKey", account.avatarImgNosKey,
                    "age", account.age(state.now()),
                    "gender", account.gender,
                    "birthday", account.birthday,
                    "initTime", account.registerTime,
                    "language", account.language,
                    "signature", account.signature,
                    "userNo", account.userNo,
                    "status", account.status);
        }
    }
}
