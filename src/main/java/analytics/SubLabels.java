/*
 * Builds a label by prefixing an index with "sub:", so 3 gives "sub:3".
 */
package analytics;

public class SubLabels {

    public static String subLabel(int index) {
        return "sub:" + index;
    }
}
