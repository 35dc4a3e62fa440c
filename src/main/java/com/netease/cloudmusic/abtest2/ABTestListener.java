/*
 * Marker interface that adds no members to JsiModulesHolder.
 */
package com.netease.cloudmusic.abtest2;

public interface ABTestListener extends JsiModulesHolder {
}
