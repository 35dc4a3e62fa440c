// Stands in for the DingTalk share SDK's media message (DDMediaMessage); see dingapi.DingShareApiImpl.
package dingshare;

public class DingMediaMessage {
    public String title;
    public String content;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** The content a message carries: text, image, file or web page. */
    public interface IMediaObject {
    }
}
