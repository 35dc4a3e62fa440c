// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/** Attachment of a robot message: either a message to a robot or a robot's reply. */
public class RobotAttachment implements MsgAttachment {
    private final boolean robotSend;
    private final String fromRobotAccount;

    public RobotAttachment(boolean robotSend, String fromRobotAccount) {
        this.robotSend = robotSend;
        this.fromRobotAccount = fromRobotAccount;
    }

    /** True when the robot wrote this message. */
    public boolean isRobotSend() {
        return robotSend;
    }

    public String getFromRobotAccount() {
        return fromRobotAccount;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("robotSend", robotSend).putOpt("robot", fromRobotAccount).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the JSON written by toJson. */
    public static RobotAttachment parse(String attach) throws JSONException {
        JSONObject json = new JSONObject(attach);
        return new RobotAttachment(json.optBoolean("robotSend"), json.optString("robot", null));
    }
}
