/*
 * Converts a raw JSON string into a PushMeta; JsonPushMetaParser is the default PushConfig uses.
 */
package push;

import com.netease.cloudmusic.push.PushMeta;

public interface PushMetaParser {
    PushMeta parse(String rawJson);
}
