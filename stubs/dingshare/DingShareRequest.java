// Stands in for the DingTalk share SDK's send request (SendMessageToDD.Req); see dingapi.DingShareApiImpl.
package dingshare;

public class DingShareRequest {
    /** Identifies the request; set at creation, callers may replace it. */
    public String transaction = String.valueOf(System.currentTimeMillis());

    public DingMediaMessage message;
}
