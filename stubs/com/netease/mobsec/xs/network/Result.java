// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. A token request's answer: a status code (200 = token issued) and the token.
package com.netease.mobsec.xs.network;

public class Result {
    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    /** An answer without a token, carrying only the status code. */
    public static Result fromCode(int code) {
        return new Result(code, "");
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", token=" + token + "}";
    }
}
