/*
 * Serves the location module for H5 and RN pages with two calls. info returns the device's
 * coordinates; detail asks for a location together with an address. getPermissions lists coarse
 * and fine location for both inner handlers. info first parses its params, checking a cookie
 * signature for H5 pages, then asks the LocationManager2 service for a location and answers the
 * page from the listener. detail hands the service one reusable callback object that carries the
 * call id, params and a weak context.
 */
package com.netease.cloudmusic.core.jsbridge.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.netease.cloudmusic.core.jsbridge.CookieSignatureChecker;
import com.netease.cloudmusic.core.jsbridge.ResourceIds;
import com.netease.cloudmusic.core.jsbridge.WebViewJSBridge;

import app.AppContext;
import app.ServiceFacade;
import app.jsbridge.event.WebType;
import app.jsbridge.legacy.LegacyInnerHandler;
import app.jsbridge.legacy.LegacyModuleHandler;
import location.LocationManager2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHandler extends LegacyModuleHandler {
    public LocationHandler(WebViewJSBridge bridge) {
        super(bridge);
    }

    @Override
    public boolean supports(@NotNull WebType type) {
        return type == WebType.H5 || type == WebType.RN;
    }

    @Override
    protected void registerHandlers() {
        handlerClasses.put("info", LocationInfoHandler.class);
        handlerClasses.put("detail", LocationDetailHandler.class);
    }

    public static class LocationInfoHandler extends LegacyInnerHandler {

        /**
         * Per-instance settings: alertTitle starts as a resource string, alertMessage as null and
         * disableAlert as false. parseParams overwrites a field only when its key is present, so
         * values from an earlier call persist on the same handler instance.
         */
        private String alertTitle;
        private String alertMessage;
        private boolean disableAlert;

        public LocationInfoHandler(WebViewJSBridge bridge) {
            super(bridge);
            // Default title is the resource text for a denied location permission; parseParams may
            // replace it.
            alertTitle = AppContext.getContext().getString(ResourceIds.deny_location_permission);
        }

        /**
         * @return 200 if params parsed successfully, 402 on a bad signature, 400 on malformed params.
         */
        private int parseParams(JSONObject params) {
            try {
                // RN pages may omit sign, because optString tolerates a missing key. H5 pages must
                // send it: getString throws JSONException, and that path returns 400.
                String sign = bridge.getWebType() == WebType.RN ? params.optString("sign") : params.getString("sign");

                // RN skips the signature check entirely; for H5, CookieSignatureChecker must
                // accept sign, otherwise the result is 402. A value of the wrong type, such as
                // disableAlert set to "yes", makes the getter throw, which returns 400.
                if (bridge.getWebType() == WebType.RN || CookieSignatureChecker.checkSignature(sign)) {
                    if (!(params.isNull("alertTitle"))) {
                        alertTitle = params.getString("alertTitle");
                    }

                    if (!(params.isNull("alertMessage"))) {
                        alertMessage = params.getString("alertMessage");
                    }

                    if (!(params.isNull("disableAlert"))) {
                        disableAlert = params.getBoolean("disableAlert");
                    }
                } else {
                    return 402;
                }

                return 200;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return 400;
        }

        /**
         * On a fix, the payload {"alert":true,"longitude":…,"latitude":…} is sent through
         * callbackJsonError. A null location sends error 500. Both replies use the callbackId
         * captured when the request arrived and pass no permission callback id.
         */
        private void requestLocation(long callbackId) {
            LocationManager2.LocationListener2 listener = new LocationManager2.LocationListener2() {
                @Override
                public void onLocationChanged(Location location, Address address){
                    if(location!=null) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("alert", true);
                            json.put("longitude", location.getLongitude());
                            json.put("latitude", location.getLatitude());
                            bridge.callbackJsonError(json.toString(), callbackId, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bridge.callbackErrorWithId(500, callbackId, null);
                    }
                }
        };
            ServiceFacade.getService(LocationManager2.class).requestLocation(listener);

        }
        @Override
        public boolean supports(@NotNull WebType type) {
            return type == WebType.H5 || type == WebType.RN;
        }

        @Override
        protected List<String> getPermissions() {
            return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }

        /**
         * Routes by the parseParams result: 200 starts the location request, 400 goes to
         * callbackErrorCode, and any other code (402) goes to callbackErrorWithId. Only the error
         * paths pass permissionCallbackId.
         */
        @Override
        public void handle(JSONObject params, long callbackId, String permissionCallbackId) {
            int code = parseParams(params);
            if (code == 200) {
                requestLocation(callbackId);
            } else if (code == 400) {
                bridge.callbackErrorCode(code, callbackId, permissionCallbackId);
            } else {
                bridge.callbackErrorWithId(code, callbackId, permissionCallbackId);
            }
        }
    }

    public static class LocationDetailHandler extends LegacyInnerHandler {

        /**
         * Carries the data for one address request. The context is held weakly, so a callback kept
         * by the location service does not keep the activity alive.
         */
        class LocationRequestCallback implements LocationManager2.AddressLocationListener {
            private long callbackId;
            private JSONObject params;
            private WeakReference<Context> context;

            public void setContext(Context context) {
                this.context = new WeakReference<>(context);
            }

            public void setParams(JSONObject params) {
                this.params = params;
            }

            public void setCallbackId(long callbackId) {
                this.callbackId = callbackId;
            }

        }

        /**
         * A single callback instance is reused for the handler's lifetime. Each request overwrites
         * its id, params and context, so a second request made before the first is answered
         * replaces the first one's data.
         */
        private final LocationRequestCallback callback = new LocationRequestCallback();

        public LocationDetailHandler(WebViewJSBridge bridge) {
            super(bridge);
        }

        private void requestLocationWithAddress(JSONObject params, long callbackId) {
            callback.setCallbackId(callbackId);
            callback.setParams(params);
            // Prefers the bridge's activity and falls back to the fragment's host activity; if
            // both are absent, the weak reference holds null.
            Activity activity = bridge.getActivity();
            if (activity == null && bridge.getFragment() != null) {
                activity = bridge.getFragment().getActivity();
            }
            callback.setContext(activity);
            ServiceFacade.getService(LocationManager2.class).requestLocationWithAddress(callback);
        }
        @Override
        public boolean supports(@NotNull WebType type) {
            return type == WebType.H5 || type == WebType.RN;
        }

        @Override
        protected List<String> getPermissions() {
            return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @Override
        public void handle(JSONObject params, long callbackId, String permissionCallbackId) {
            // Params are stored as received, with no signature parsing, before the service is
            // asked for a location with an address.
            requestLocationWithAddress(params, callbackId);
        }
    }
}
