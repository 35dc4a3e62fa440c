/*
 * Recognises the app's media CDN hosts and, when free-flow host replacement is switched on,
 * rewrites such a host to its variant with a "c" after the numeric part. isFreeFlowAllowed gates
 * the rewrite, isCdnHost accepts both forms, and isTrustedHost adds one fixed chat CDN host.
 */
package network2;

import android.text.TextUtils;

import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

import app2.NetworkFacade;
import proxy.config.ReplaceHostStatusManager;
import app.ServiceFacade;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostUtils {

    /**
     * Two alternatives: group 2 holds the digits of the first form, group 4 those of the second,
     * and only one of them is non-null per match.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("^(m|v|sv|s|d|p)(\\d+).(music|mosi).media.example$|^vodkgeyttp(\\d+).vod.media.example$");

    public static String rewriteToCdnHost(String originUrl) {
        if (!isFreeFlowAllowed()) {
            return null;
        }
        Matcher m = URL_PATTERN.matcher(originUrl);
        if (m.matches()) {
            int groupIndexToAddC = 2;
            // The second alternative matched, e.g. vodkgeyttp5.vod.media.example becomes
            // vodkgeyttp5c.vod.media.example, just as m12.music.media.example becomes
            // m12c.music.media.example.
            if (m.group(groupIndexToAddC) == null) {
                groupIndexToAddC = 4;
            }
            String cdn = m.group(groupIndexToAddC);
            return originUrl.substring(0, m.start(groupIndexToAddC)) + cdn + "c" + originUrl.substring(m.end(groupIndexToAddC));
        }
        return null;
    }

    public static boolean isCdnHost(String host) {
        String HOST_PATTERN = null;
        if (NetworkFacade.getInstance() != null) {
            HOST_PATTERN = NetworkFacade.getInstance().getConfig().getCdnHostPattern();
        }
        // A configured pattern replaces the built-in one; the built-in allows an optional c, so
        // rewritten hosts still count.
        if (!TextUtils.isEmpty(HOST_PATTERN)) {
            return host != null && host.matches(HOST_PATTERN);
        } else {
            return host != null && host.matches("^(m|v|sv|s|d|p)(\\d+)c?.(music|mosi).media.example$|^vodkgeyttp(\\d+)c?.vod.media.example$");
        }
    }

    public static boolean isTrustedHost(String host) {
        return isCdnHost(host) || "cdn.chat.example".equals(host);
    }

    public static boolean isFreeFlowAllowed() {
        try {
            ICustomConfig customConfig = ServiceFacade.getService(ICustomConfig.class);
            // The remote switch turns the rewrite off outright; lookup failures fall through to
            // the status manager.
            if (customConfig != null && customConfig.getMainAppCustomConfig(true, "network#removeFreeFlowHostCLogic")) {
                return false;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return ReplaceHostStatusManager.getInstance().shouldReplaceHost();
    }

}
