// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

/** QUERY_OLD walks towards older messages, QUERY_NEW towards newer ones. */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
