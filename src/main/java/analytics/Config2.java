/*
 * Holds one process-wide analytics reporting configuration that callers read through plain
 * getters. getInstance creates it lazily, and the constructor copies every value from the static
 * defaultBuilder. As a result, reporting starts enabled, dry run is off, the policy is
 * REPORT_POLICY_ALL, the tag is empty, and the collaborators, timeout and patterns are null. The
 * include, exclude and sampled regex strings are compiled once at construction, so readers get
 * ready Pattern objects.
 */
package analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activity.ReportPolicy;

import app.datareport.DynamicParams;
import app.datareport.Formatter;
import app.datareport.Logger2;
import app.datareport.ReferStrategy;
import app.datareport.Reporter;

import java.util.HashSet;
import java.util.regex.Pattern;

public class Config2 {

    /**
     * Carries the values a Config2 is built from. The enclosing class reads these private fields
     * directly, which Java allows between nested and outer classes.
     */
    public static class ConfigBuilder {

        private boolean enabled = true;

        private boolean dryRun = false;

        private ReportPolicy reportPolicy = ReportPolicy.REPORT_POLICY_ALL;

        private Logger2 sampler;

        private Formatter storage;

        private Reporter transport;

        private Long timeoutMillis;

        private HashSet<String> allowedKeys = new HashSet<>();

        private String includePattern;

        private String excludePattern;

        private String sampledPattern;

        private String tag = "";

        private boolean flagO = false;

        private boolean flagP = false;

        private boolean flagQ = false;

        private boolean featureFlagOne = false;

        private boolean featureFlagTwo = false;

        private boolean featureFlagThree = false;

        private DynamicParams primaryReporter;

        private DynamicParams secondaryReporter;
    }

    /**
     * Every instance made through the no-argument constructor copies from this one object.
     * Reference fields are assigned rather than cloned, so each instance holds this builder's very
     * allowedKeys set.
     */
    private static final ConfigBuilder defaultBuilder = new ConfigBuilder();

    /**
     * volatile makes the fully built object visible to other threads once it is assigned, and the
     * unlocked first check in getInstance relies on that.
     */
    private static volatile Config2 instance = null;

    private boolean enabled;

    private final boolean dryRun;

    private final ReportPolicy reportPolicy;

    private final Logger2 sampler;

    private final Formatter storage;

    private final Reporter transport;

    private final DynamicParams primaryReporter;

    private final DynamicParams secondaryReporter;

    private final HashSet<String> allowedKeys;

    private final Long timeoutMillis;

    private final Pattern includePattern;

    private final Pattern excludePattern;

    private final Pattern sampledPattern;

    private final String tag;

    private final boolean flagO;

    private final boolean flagP;

    private final boolean flagQ;

    private boolean featureFlagOne;

    private boolean featureFlagTwo;

    private boolean featureFlagThree;

    Config2() {
        this(defaultBuilder);
    }

    /**
     * Double-checked locking. The outer null test skips the lock once an instance exists. The
     * inner test stops two threads that both saw null from each creating one: if A builds the
     * instance first, B enters the lock, sees it set and returns A's object.
     */
    public static Config2 getInstance() {
        if (instance == null) {
            synchronized (Config2.class) {
                if (instance == null) {
                    instance = new Config2();
                }
            }
        }
        return instance;
    }

    public DynamicParams getReporter() {
        return primaryReporter;
    }

    @Nullable
    public Long getTimeoutMillis() {
        return timeoutMillis;
    }

    @NonNull
    public Formatter getStorage() {
        return storage;
    }

    /**
     * Returns the live set, not a copy, so additions made through it are seen by every holder of
     * that set, including defaultBuilder.
     */
    public HashSet<String> getAllowedKeys() {
        return allowedKeys;
    }

    public Logger2 getSampler() {
        return sampler;
    }

    public Pattern getIncludePattern() {
        return includePattern;
    }

    public Pattern getExcludePattern() {
        return excludePattern;
    }

    public Pattern getSampledPattern() {
        return sampledPattern;
    }

    public ReferStrategy getFallback() {
        return null;
    }

    public ReportPolicy getReportPolicy() {
        return reportPolicy;
    }

    public Reporter getTransport() {
        return transport;
    }

    public boolean isFlagP() {
        return flagP;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public boolean isFlagO() {
        return flagO;
    }

    /**
     * Pattern strings that are null stay null; the others go through Pattern.compile. An invalid
     * regex throws PatternSyntaxException, which leaves instance null, so the next getInstance
     * call tries again.
     */
    private Config2(ConfigBuilder builder) {
        enabled = builder.enabled;
        dryRun = builder.dryRun;
        reportPolicy = builder.reportPolicy;
        sampler = builder.sampler;
        storage = builder.storage;
        transport = builder.transport;
        primaryReporter = builder.primaryReporter;
        secondaryReporter = builder.secondaryReporter;
        allowedKeys = builder.allowedKeys;
        timeoutMillis = builder.timeoutMillis;
        if (builder.includePattern == null) {
            includePattern = null;
        } else {
            includePattern = Pattern.compile(builder.includePattern);
        }
        if (builder.excludePattern == null) {
            excludePattern = null;
        } else {
            excludePattern = Pattern.compile(builder.excludePattern);
        }
        if (builder.sampledPattern == null) {
            sampledPattern = null;
        } else {
            sampledPattern = Pattern.compile(builder.sampledPattern);
        }
        flagO = builder.flagO;
        flagP = builder.flagP;
        tag = builder.tag;
        flagQ = builder.flagQ;
        featureFlagOne = builder.featureFlagOne;
        featureFlagTwo = builder.featureFlagTwo;
        featureFlagThree = builder.featureFlagThree;
    }
}
