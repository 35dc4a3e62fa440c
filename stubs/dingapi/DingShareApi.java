// Stands in for the DingTalk share SDK's API (IDDShareApi), under the package name the app imports.
package dingapi;

import dingshare.DingShareRequest;

public interface DingShareApi {
    boolean isAppInstalled();

    boolean isApiSupported();

    boolean shareToDingDing(DingShareRequest request);

    boolean shareToOther(DingShareRequest request);
}
