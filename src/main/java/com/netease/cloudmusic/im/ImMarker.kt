/*
 * Declares ImMarker, an interface with no members.
 */
package com.netease.cloudmusic.im

interface ImMarker
