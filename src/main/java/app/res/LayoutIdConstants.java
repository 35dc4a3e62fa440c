package app.res;

/**
 * Layout ids of the message module's chat parts, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class LayoutIdConstants {

    // the card a secretary message shows inside a received message row (ItemMessageBinding)
    public static final int messageItem = com.netease.laike.R.layout.message_item_card;
    public static final int greetingPanel = com.netease.laike.R.layout.layout_entrance_container;
    public static final int voiceRecordPanel = com.netease.laike.R.layout.layout_voice_record;

    private LayoutIdConstants() {
    }
}
