/*
 * Bridges Fresco's image pipeline tracing onto Android's Trace API, active only while
 * AppUtils.isDebuggable() returns true. Plain sections map straight to Trace.beginSection and
 * endSection. Sections with arguments go through an inner builder that appends key=value pairs to
 * the name and opens the section on flush. Callers pair each begin with endSection, and both ends
 * check the same condition.
 */
package app.systrace;

import android.os.Trace;

import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.infer.annotation.Nullsafe;

import app.util4.AppUtils;

@Nullsafe(Nullsafe.Mode.STRICT)
public class FrescoSystracer implements FrescoSystrace.Systrace {
    @Override
    public void beginSection(final String sectionName) {
        if (AppUtils.isDebuggable()) {
            Trace.beginSection(sectionName);
        }
    }

    @Override
    public FrescoSystrace.ArgsBuilder beginSectionWithArgs(final String sectionName) {
        if (AppUtils.isDebuggable()) {
            return new TraceArgsBuilder(sectionName);
        } else {
            // The no-op builder opens no section, matching endSection doing nothing in this state.
            return FrescoSystrace.NO_OP_ARGS_BUILDER;
        }
    }

    @Override
    public void endSection() {
        if (AppUtils.isDebuggable()) {
            Trace.endSection();
        }
    }

    @Override
    public boolean isTracing() {
        return AppUtils.isDebuggable();
    }

    private static final class TraceArgsBuilder implements FrescoSystrace.ArgsBuilder {
        private final StringBuilder builder;

        public TraceArgsBuilder(final String sectionName) {
            builder = new StringBuilder(sectionName);
        }

        @Override
        public FrescoSystrace.ArgsBuilder arg(final String key, final Object value) {
            // Example: after arg("w", 10) and arg("uri", null) on a section named decode, the name
            // reads decode;w=10;uri=null.
            builder.append(';').append(key).append('=').append(value == null ? "null" : value.toString());
            return this;
        }

        @Override
        public FrescoSystrace.ArgsBuilder arg(final String key, final int value) {
            builder.append(';').append(key).append('=').append(value);
            return this;
        }

        @Override
        public FrescoSystrace.ArgsBuilder arg(final String key, final long value) {
            builder.append(';').append(key).append('=').append(value);
            return this;
        }

        @Override
        public FrescoSystrace.ArgsBuilder arg(final String key, final double value) {
            builder.append(';').append(key).append('=').append(value);
            return this;
        }

        @Override
        public void flush() {
            // Android's Trace.beginSection rejects names longer than 127 characters, so long
            // argument lists are cut instead of failing.
            if (builder.length() > 127) {
                builder.setLength(127); // Limit to 127 characters
            }
            Trace.beginSection(builder.toString());
        }
    }
}
