package app.loader;

/**
 * Settings of the image loader, set once at start by app.imageloader.ImageLoader.init: the
 * directory the loader keeps its own downloads in (apart from the image pipeline's cache).
 */
public final class ImageLoaderConfig {

    private static final ImageLoaderConfig INSTANCE = new ImageLoaderConfig();

    private volatile String loaderPath;

    private ImageLoaderConfig() {
    }

    public static ImageLoaderConfig getInstance() {
        return INSTANCE;
    }

    public String getLoaderPath() {
        return loaderPath;
    }

    public void setLoaderPath(String loaderPath) {
        this.loaderPath = loaderPath;
    }
}
