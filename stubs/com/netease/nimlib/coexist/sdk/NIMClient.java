// Stand-in for the coexisting second instance of the NetEase IM SDK (com.netease.nimlib.coexist), written from the app's callers.
package com.netease.nimlib.coexist.sdk;

import com.netease.nimlib.coexist.sdk.msg.MsgService;
import com.netease.nimlib.coexist.sdk.msg.attachment.MsgAttachmentParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Entry point of the coexisting SDK instance; it only keeps the attachment parsers given to it. */
public final class NIMClient {
    private static final Messages MESSAGES = new Messages();

    private NIMClient() {
    }

    /** The service implementing the interface, or null for others. */
    public static <T> T getService(Class<T> service) {
        return service.isInstance(MESSAGES) ? service.cast(MESSAGES) : null;
    }

    private static final class Messages implements MsgService {
        private final List<MsgAttachmentParser> parsers = new CopyOnWriteArrayList<>();

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            if (parser != null && !parsers.contains(parser)) {
                parsers.add(parser);
            }
        }
    }
}
