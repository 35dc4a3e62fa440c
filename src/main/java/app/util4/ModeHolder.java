/*
 * Holds one static mode value; 0, its initial value, counts as default.
 */
package app.util4;

public class ModeHolder {
    private static int mode = 0;

    public static boolean isDefaultMode(){
        return mode == 0;
    }

    public static void setMode(int mode) {
        ModeHolder.mode = mode;
    }
}
