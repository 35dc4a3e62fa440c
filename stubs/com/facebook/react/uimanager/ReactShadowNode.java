// Stand-in for React Native's ReactShadowNode. Layout nodes live in the native renderer, which
// does not exist here; the type only fills the second type parameter of ViewManager.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
