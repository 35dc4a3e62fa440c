// Stand-in for React Native's DevOptionHandler (one entry of the developer menu).
package com.facebook.react.devsupport.interfaces;

public interface DevOptionHandler {
    void onOptionSelected();
}
