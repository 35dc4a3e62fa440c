package com.netease.cloudmusic.nim;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * The IM login the backend hands out (middle/im/token-and-chatroom-addr/get, or livestream/im/imto):
 * the IM account and its token for the user uid, the chat room addresses when given, and the
 * service type it was fetched for.
 */
public class MiddleToken implements Serializable, INoProguard {

    private String token;
    private String accId;
    private String uid;
    private List<String> addr;
    private int type;
    // Set once the chat room addresses above have been handed to a room enter.
    private boolean readAddr;

    /**
     * The bizName the token request sends for a service type: the name of the type's business
     * type in ChatTypes.
     */
    public static String getBizType(int type) {
        switch (ChatTypes.TypeMapper.getBizType(type)) {
            case ChatTypes.SHENG:
                return "sheng";
            case ChatTypes.SUNBIRD:
                return "sunbird";
            default:
                return "look";
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<String> getAddr() {
        return addr;
    }

    public void setAddr(List<String> addr) {
        this.addr = addr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Whether this token was issued to the user uid for the service type. */
    public boolean tokenValid(String uid, int type) {
        return uid != null && uid.equals(this.uid) && this.type == type;
    }

    public boolean isReadAddr() {
        return readAddr;
    }

    public void setReadAddr(boolean readAddr) {
        this.readAddr = readAddr;
    }

    @Override
    public String toString() {
        // The token itself stays out of logs.
        return "MiddleToken{accId=" + accId + ", uid=" + uid + ", type=" + type + "}";
    }
}
