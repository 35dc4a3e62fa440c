/*
 * Gives the process one entry point for device identifiers, taken from the adapter that
 * DeviceIdProvider supplies, and returns an empty string instead of failing. getInstance builds
 * the single instance from the first context passed. The constructor asks the provider for its
 * adapter, and both getters serialize their adapter calls on the class lock.
 */
package com.netease.is.deviceid.client;

import android.content.Context;

import com.netease.is.deviceid.provider.DeviceIdProvider;
import com.netease.is.deviceid.provider.adapter.DeviceIdAdapter;

public class DeviceIdClient {
    private static DeviceIdClient instance;
    private static DeviceIdProvider provider;
    DeviceIdAdapter source;
    private static Context appContext;
    private static String cachedDeviceId = "";
    private static final String emptyValue = "";

    private DeviceIdClient(Context context){
        appContext = context;
        // A null context leaves source null, so both getters then return the empty value.
        if (appContext == null) return;
        //query provider
        if (provider == null)
            provider = DeviceIdProvider.getInstance(appContext);
        if (provider != null && source == null)
            source = provider.getAdapter();
    }

    /**
     * Later calls ignore their context argument and return the instance built by the first call.
     */
    static public DeviceIdClient getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdClient.class) {
                if (instance == null) {
                    instance = new DeviceIdClient(context);
                }
            }
        }
        return instance;
    }

    public String getAltDeviceId(){
        String deviceid = emptyValue;
        // Any exception from the adapter is swallowed and the empty value is returned.
        try {
            if (source != null) {
                synchronized (DeviceIdClient.class) {
                    deviceid = source.getAltDeviceId();
                }
            }
        }catch (Exception e){
        }
        return deviceid;
    }

    public String getDeviceId(){
        String deviceid = emptyValue;
        try {
            if(source!=null) {
                synchronized (DeviceIdClient.class) {
                    deviceid = source.getDeviceId();
                }
            }
        }catch (Exception e){
        }
        return deviceid;

    }


}
