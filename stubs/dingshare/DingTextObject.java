// Stands in for a DingTalk share SDK media object (DDTextMessage); see dingapi.DingShareApiImpl.
package dingshare;

public class DingTextObject implements DingMediaMessage.IMediaObject {
    public String text;
}
