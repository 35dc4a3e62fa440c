/*
 * Holds view ID constants: four literal ints fixed in this class and four copied from the R class
 * id entries, used to find views by ID.
 */
package audioeffect;

final public class ViewIds {
    final public static int firstViewId = 2131362137;
    final public static int secondViewId = 2131362138;
    final public static int thirdViewId = 2131362139;
    final public static int fourthViewId = 2131363041;
    final public static int videoView = com.netease.laike.R.id.videoView;
    final public static int videoProgress = com.netease.laike.R.id.videoProgress;
    final public static int btnPlay = com.netease.laike.R.id.btnPlay;
    final public static int toolbar = com.netease.laike.R.id.toolbar;
}
