// Stand-in for the GetApps install-referrer details (see GetAppsReferrerClient); never handed out
// here, since no connection succeeds.
package com.miui.referrer.api;

public interface GetAppsReferrerDetails {
    String getInstallReferrer();

    String getInstallVersion();

    long getInstallBeginTimestampSeconds();

    long getInstallBeginTimestampServerSeconds();

    long getReferrerClickTimestampSeconds();

    long getReferrerClickTimestampServerSeconds();
}
