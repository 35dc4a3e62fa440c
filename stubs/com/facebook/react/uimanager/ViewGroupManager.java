// Stand-in for React Native's ViewGroupManager (a view manager whose views hold JS children).
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, ReactShadowNode> {
}
