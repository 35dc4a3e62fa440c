// Stands in for a DingTalk share SDK media object (DDImageMessage); see dingapi.DingShareApiImpl.
package dingshare;

public class DingImageObject implements DingMediaMessage.IMediaObject {
    public String imagePath;
}
