// Stands in for the DingTalk share SDK's file media object; see dingapi.DingShareApiImpl.
package dingshare;

public class DingFileObject implements DingMediaMessage.IMediaObject {
}
