package app.bundle;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.appcommon.rn.half.HalfRNUriHandler;
import com.netease.appservice.router.RouterLinks;
import com.netease.cloudmusic.core.router.RouterHelper;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Collections;

public class ComponentUriInterceptor implements UriInterceptor {

    /**
     * Example: key "laike_123@index" with query "a=1" gives scheme laike, authority nlk, path
     * "123@index/main" and query "a=1"; null uri or empty key gives null.
     */
    public static Uri buildLaikeUri(Uri uri, String componentKey) {
        if (uri == null) {
            return null;
        }
        if (TextUtils.isEmpty(componentKey)) {
            return null;
        }
        // replaceFirst treats its argument as a regex, but "laike_" has no special characters, so
        // the first literal occurrence is removed wherever it sits, not only as a prefix.
        String component = componentKey.replaceFirst("laike_", "");
        if (!component.endsWith("/main")) {
            component = component + "/main";
        }
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("laike")
                .authority("nlk")
                .path(component)
                .encodedQuery(uri.getQuery());
        return uriBuilder.build();
    }

    /*
        传入 "laike_180251835@aaaa" ，返回 laike_180251835
     */
    public static String stripSubComponent(String component) {
        if (TextUtils.isEmpty(component)) {
            return null;
        }
        // indexOf finds the first '@', so "a@b@c" gives "a" and "@x" gives an empty string rather
        // than null.
        int atIndex = component.indexOf("@");
        if (atIndex >= 0) {
            return component.substring(0, atIndex);
        }
        return component;
    }

    /**
     * Alias of getComponentKey, with the same null result when component is missing.
     */
    public static String getComponentName(Uri uri) {
        return getComponentKey(uri);
    }

    /*
            获取 uri 中的 component : subComponent 两个字段并组合成一个唯一的 key
             可能返回 null
         */
    public static String getComponentKey(Uri uri) {
        // getQueryParameter works only on hierarchical URIs; uri must be non-null.
        String component = uri.getQueryParameter("component");
        if (TextUtils.isEmpty(component)) {
            return null;
        }
        if (component.contains("@")) {
            // 已包含 subComponent，直接返回
            return component;
        }
        // Examples: component "abc" with subComponent "detail" gives "abc@detail", with none gives
        // "abc@index", and with "@x" gives "abc@x".
        String subComponent = uri.getQueryParameter("subComponent");
        if (TextUtils.isEmpty(subComponent)) {
            subComponent = "@index";
        } else if (!subComponent.contains("@")) {
            subComponent = "@" + subComponent;
        }
        return component + subComponent;
    }

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback callback) {
        final Uri uri = request.getUri();
        String routerKey = getComponentKey(uri);
        if (TextUtils.isEmpty(routerKey)) {
            // Without a component there is no page to open, so the request ends as a bad request.
            callback.onComplete(400);
            return;
        }
        // The raw component is read again because routerKey already has the subComponent appended.
        String component = uri.getQueryParameter("component");
        String pageName = uri.getQueryParameter("pageName");
        if ("moyi_group".equals(component) && "familyList".equals(pageName)) {
            Uri familyListUri = RouterLinks.RouterUris.getUri(Collections.singletonList("family/list"));
            String tabCode = uri.getQueryParameter("tabCode");
            Uri.Builder targetBuilder = familyListUri.buildUpon();
            // tabCode is forwarded only when present; an empty value is still forwarded as empty.
            if (tabCode != null) {
                targetBuilder.appendQueryParameter("tabCode", tabCode);
            }
            Uri targetUri = targetBuilder.build();
            // The request now points at the family route, and 301 completes it as a redirect.
            request.setUri(targetUri);
            callback.onComplete(301);
            return;
        }
        Uri laikeUri = buildLaikeUri(uri, routerKey);
        if (laikeUri == null) {
            return;
        }
        // The half-screen handler is asked first, so it wins even when a laike route also exists.
        if (HalfRNUriHandler.Companion.handleHalf(request, uri)) {
            //有效的动态半comp
            callback.onComplete(200);
            return;
        } else if (RouterHelper.isRoutable(laikeUri.toString())) {
            //配置了laike
            request.setUri(laikeUri);
            callback.onComplete(301);
        } else {
            // Nothing matched, so the request continues unchanged to the next interceptor.
            callback.onNext();
        }
    }
}
