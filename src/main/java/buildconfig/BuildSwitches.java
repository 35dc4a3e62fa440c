package buildconfig;

/**
 * Build-time switches for the debug tools; both are off in this build.
 */
public final class BuildSwitches {
    /**
     * Lets debug builds close the web page straight after setup (read through AppFlags.enabledFlag).
     */
    public static final boolean AUTOSAVE = false;
    /**
     * Leak checking in debug builds (read through AppFlags.secondaryFlag).
     */
    public static final boolean LEAK = false;

    private BuildSwitches() {
    }
}
