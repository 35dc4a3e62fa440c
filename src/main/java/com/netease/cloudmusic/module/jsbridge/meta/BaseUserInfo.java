package com.netease.cloudmusic.module.jsbridge.meta;

import java.io.Serializable;

/**
 * The signed-in user's basic profile as the web bridge hands it to the page (user.baseInfo).
 */
public class BaseUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;

    public String nickname;

    /** Milliseconds since the epoch. */
    public long birthday;

    /** 0 unknown, 1 male, 2 female. */
    public int gender;

    public String avatarUrl;
}
