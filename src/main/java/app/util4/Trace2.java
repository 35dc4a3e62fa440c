package app.util4;

import android.os.Trace;

/**
 * Systrace sections. Names longer than the platform's limit of 127 characters are cut to it, as
 * the platform refuses longer ones while tracing.
 */
public final class Trace2 {
    private static final int MAX_SECTION_NAME_LEN = 127;

    private Trace2() {
    }

    public static void beginSection(String sectionName) {
        String name = sectionName.length() > MAX_SECTION_NAME_LEN
                ? sectionName.substring(0, MAX_SECTION_NAME_LEN)
                : sectionName;
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
