// Invite code routes of app.user.UserServiceApi: whether the logged-in user is bound to an
// inviter (InviteCodeMeta: bind, inviteCode) and binding another account's invite code
// (InviteCodeActivity). An unknown code, the user's own code or a second bind fails with a
// message, which the app toasts. The invite tip marks the accounts newly bound to the user's own
// code read (chat.invite.InviteBindApi).
package backend;

import org.json.JSONObject;

public final class InviteCodeRoutes {

    private final State state;

    private InviteCodeRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        InviteCodeRoutes routes = new InviteCodeRoutes(state);
        router.add("POST", "/api/laike/user/account/inviteCode/bind/get", routes::bindGet);
        router.add("POST", "/api/laike/user/account/inviteCode/bind", routes::bind);
        router.add("POST", "/api/laike/chat/invite/new/bind/num/read", routes::bindNumRead);
    }

    /**
     * Field needSendIm (the IM tip about them; the stand-in sends no IM): marks every account bound
     * to the user's code read and answers how many were new. The app reads nothing of the answer.
     */
    JSONObject bindNumRead(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        synchronized (state) {
            int all = state.inviteeCount(account.userId);
            int fresh = all - account.inviteesRead;
            account.inviteesRead = all;
            return Api.ok(fresh);
        }
    }

    /** InviteCodeMeta: bind when the user has an inviter, inviteCode the inviter's code. */
    JSONObject bindGet(Request request) {
        State.Account account = state.account(request.userId());
        if (account == null) {
            return Api.notLoggedIn();
        }
        State.Account inviter = state.account(account.invitedBy);
        return Api.ok(Api.obj(
                "bind", inviter != null,
                "inviteCode", inviter == null ? JSONObject.NULL : inviter.inviteCode));
    }

    /** Fields inviteCode and inviteSource (0 from the login path, 1 otherwise). */
    JSONObject bind(Request request) {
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
        return Api.ok(Api.obj("inviteCode", inviter.inviteCode));
    }
}
