// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/** A group member. The app only passes these through; this stand-in never creates groups. */
public interface TeamMember extends Serializable {
}
