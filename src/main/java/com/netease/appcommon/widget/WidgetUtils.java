/*
 * A final class with no members, so it provides no behavior or state.
 */
package com.netease.appcommon.widget;

public final class WidgetUtils {

}
