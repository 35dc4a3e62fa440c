/*
 * A React Native module, registered as NERCTAppContextModule, that exposes the constant map given
 * at construction.
 */
package com.netease.appcommon.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.Map;

public class MoyiContextModule extends ReactContextBaseJavaModule {

    private Map<String,Object> constants;

    public MoyiContextModule(ReactApplicationContext reactContext, Map<String, Object> constants) {
        super(reactContext);
        this.constants = constants;
    }

    @Override
    public Map<String, Object> getConstants() {
        // A null or empty map both become null, so no constants are exported in either case.
        return this.constants == null || this.constants.isEmpty() ? null : this.constants;
    }

    @Override
    public String getName() {
        return "NERCTAppContextModule";
    }

}
