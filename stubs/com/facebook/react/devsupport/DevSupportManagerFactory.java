// Stand-in for React Native's DevSupportManagerFactory.
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public interface DevSupportManagerFactory {
    DevSupportManager create(Context applicationContext, String jsAppBundleName, boolean enableOnCreate);
}
