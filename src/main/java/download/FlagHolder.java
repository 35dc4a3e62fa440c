/*
 * Wraps a single private boolean, defaulting to false, that is exposed read-only through getFlag.
 */
package download;

public class FlagHolder<T> {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }
}
