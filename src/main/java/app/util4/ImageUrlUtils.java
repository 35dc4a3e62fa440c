/*
 * Appends image-server resize parameters to URLs whose host ends with a known image domain, and
 * leaves other URLs unchanged. Uri input gets only the parameters it lacks, while String input
 * goes through appendImageParams, which appends all of them. The domain list is the fixed array
 * plus whatever an optional, statically set provider supplies at check time.
 */
package app.util4;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ImageUrlUtils {
    /**
     * Filled with four numbered host names by the static block below.
     */
    public static List<String> cdnHosts = new ArrayList<String>(4);
    public static String[] cdnDomains = new String[]{"img-cdn.example", "media.example"};
    /**
     * Shared by all callers; null means only the built-in domains count.
     */
    private static StringListSource hostProvider;

    static {
        for (int i = 1; i <= 4; i += 1) {
            cdnHosts.add(String.format("p%d.img-cdn.example", i));
        }
    }

    /**
     * Each of imageView, thumbnail, type and quality is added only if the query lacks it, and
     * thumbnail also needs a positive width and height. Example: width 200, height 300 and an
     * empty mode give thumbnail 200z300, and a quality of 0 becomes 80.
     */
    public static Uri resizeUri(Uri uri, int width, int height, int quality, String mode) {
        if (!isImageHost(uri)) {
            return uri;
        }
        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon();
        if (params == null || !params.contains("imageView")) {
            builder.appendQueryParameter("imageView", "1");
        }
        if (width > 0 && height > 0) {
            String size;
            if (!TextUtils.isEmpty(mode)) {
                size = width + mode + height;
            } else {
                size = width + "z" + height;
            }
            if (params == null || !params.contains("thumbnail")) {
                builder.appendQueryParameter("thumbnail", size);
            }
        }
        if (params == null || !params.contains("type")) {
            builder.appendQueryParameter("type", "webp");
        }
        if (params == null || !params.contains("quality")) {
            if (quality == 0) {
                quality = 80;
            }
            builder.appendQueryParameter("quality", quality + "");
        }
        return builder.build();
    }

    public static String resizeUrl(String url, int width, int height, int quality, String mode) {
        // This marker in the URL switches the output type from webp to jpeg.
        if (!TextUtils.isEmpty(url) && url.contains("?webpunableparams=true")) {
            return resizeJpegUrl(url, width, height, quality, mode);
        }
        return resizeWebpUrl(url, width, height, quality, mode);
    }

    /**
     * Returns null for an empty URL. The first parameter is joined with & if the URL already
     * contains ? and with ? otherwise. Example: for webp, a URL with no ?, width 100, height 100,
     * quality 0 and no mode ends in ?imageView=1&thumbnail=100z100&type=webp&quality=80.
     */
    private static String appendImageParams(String url, int width, int height, int quality, String mode, String type) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!isImageHost(Uri.parse(url))) {
            return url;
        }
        boolean hasParams = false;
        if (url.indexOf("?") != -1) {
            hasParams = true;
        }
        StringBuilder urlBuilder = new StringBuilder(url).append(hasParams ? "&" : "?").append("imageView=1");
        if (width > 0 && height > 0) {
            String size;
            if (!TextUtils.isEmpty(mode)) {
                size = width + mode + height;
            } else {
                size = width + "z" + height;
            }
            urlBuilder.append("&thumbnail=").append(size);
        }
        urlBuilder.append("&type=").append(type);
        if (quality == 0) {
            quality = 80;
        }
        urlBuilder.append("&quality=").append(quality).append("");
        return urlBuilder.toString();
    }

    public static String resizeJpegUrl(String url, int width, int height, int quality, String mode) {
        return appendImageParams(url, width, height, quality, mode, "jpeg");
    }

    public static String resizeThumbnail(String url, int width, int height) {
        return resizeThumbnailWithQuality(url, width, height, 0);
    }

    public static String resizeThumbnailWithQuality(String url, int width, int height, int quality) {
        return resizeUrl(url, width, height, quality, "z");
    }

    private static String resizeWebpUrl(String url, int width, int height, int quality, String mode) {
        return appendImageParams(url, width, height, quality, mode, "webp");
    }

    public static boolean isImageHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = null;
        try {
            host = uri.getHost();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // A fresh list is built on each call, so the provider is asked again every time and the
        // shared array is never changed.
        List<String> hosts = new ArrayList<String>(Arrays.asList(cdnDomains));
        if (hostProvider != null) {
            hosts.addAll(hostProvider.getStrings());
        }
        for (String domain : hosts) {
            // This is a plain suffix match: any host whose text ends with a listed domain counts,
            // including subdomains.
            if (host.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    public static void setHostProvider(StringListSource hostProvider) {
        ImageUrlUtils.hostProvider = hostProvider;
    }
}
