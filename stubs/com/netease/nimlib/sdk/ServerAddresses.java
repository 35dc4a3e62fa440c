// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** Server addresses handed to the SDK. The in-memory server of this stand-in does not use them. */
public class ServerAddresses {
    public String defaultLink;
    public String lbs;
    public String jalneZoLbs;
    public String jalneZoDefaultLink;
    public String nosDownloadUrlFormat;
    public String jalneZo;
}
