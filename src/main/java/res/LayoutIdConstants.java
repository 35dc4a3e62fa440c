package res;

/**
 * Layout ids of the chat screens, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class LayoutIdConstants {

    // MessageDetailActivity: the fragmentContainer that holds MessageDetailFragment
    public static final int messageDetailActivity = com.netease.laike.R.layout.activity_message_detail;
    public static final int inputLayout = com.netease.laike.R.layout.layout_input_panel;
    public static final int chatInputPanel = com.netease.laike.R.layout.layout_input_party;
    // OfficialAccountMsgActivity: the fragmentContainer that holds OfficialAccountMsgFragment
    public static final int activityOfficialAccountMsg = com.netease.laike.R.layout.activity_official_account_msg;

    private LayoutIdConstants() {
    }
}
