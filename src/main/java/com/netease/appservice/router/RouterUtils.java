/*
 * A final class with no members, so it provides no behavior.
 */
package com.netease.appservice.router;

public final class RouterUtils {
}
