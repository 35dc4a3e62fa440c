package pipeline;

/**
 * A resource request as the load stages read it: the url to fetch, the local path it is kept at
 * (a file, or the directory an archive is unpacked into) and how it is checked and shown.
 */
public interface ImageRequest2 {
    String getUrl();

    String getLocalPath();

    String getMd5();

    boolean needCheckMd5();

    boolean needUnzip();

    boolean isPreload();

    int getResId();

    ContextOwner getContextOwner();
}
