/*
 * Read-only access to a message's tip text, visibility map, and receiver and sender tip lists.
 */
package com.netease.cheers.message;

import java.util.List;
import java.util.Map;

/**
 * 通用tips字段定义
 */
public interface MessageTipsProvider {
    String getTip();

    Map<String, Object> getVisibility();

    List<Object> getReceiverTips();

    List<Object> getSenderTips();
}
