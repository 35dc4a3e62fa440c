package image;

/**
 * One image load for {@link ImageLoader#load}: a url (or a drawable resource), an optional backup
 * url tried when the first fails, and the listener that gets the drawable.
 */
public class ImageRequest2 {

    private final int type;
    private String url;
    private String backupUrl;
    private ImageLoadListener listener;
    private String filePath;
    private boolean cacheEnabled = true;
    private int resId;
    private String cacheKey;

    private ImageRequest2(int type) {
        this.type = type;
    }

    public static ImageRequest2 create(int type) {
        return new ImageRequest2(type);
    }

    public ImageRequest2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest2 setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
        return this;
    }

    /**
     * Loads a drawable resource of the app, as a res:/// uri.
     */
    public ImageRequest2 setResource(int resId) {
        this.url = "res:///" + resId;
        this.resId = resId;
        return this;
    }

    /**
     * Where {@link ImageLoader#download} writes the fetched bytes.
     */
    public ImageRequest2 setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * When false, {@link ImageLoader#download} fetches from the network without the disk cache.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public ImageRequest2 setListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public ImageLoadListener getListener() {
        return listener;
    }

    /**
     * The local file of the image, as the loaders read it: the same as the file path.
     */
    public String getLocalPath() {
        return filePath;
    }

    public int getResId() {
        return resId;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
