// Stands in for a DingTalk share SDK media object (DDWebpageMessage); see dingapi.DingShareApiImpl.
package dingshare;

public class DingWebpageObject implements DingMediaMessage.IMediaObject {
    public String webpageUrl;
}
