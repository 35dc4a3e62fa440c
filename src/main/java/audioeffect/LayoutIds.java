/*
 * Holds two layout IDs: one literal int, one read from R.
 */
package audioeffect;

final public class LayoutIds {
    final public static int layoutId = 2131558512;
    final public static int activityDemoVideo = com.netease.laike.R.layout.activity_demo_video;
}
