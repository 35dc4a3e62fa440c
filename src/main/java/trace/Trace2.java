/*
 * Collects typed steps for a named trace and reports them through a Monitor looked up on each use.
 * The constructor asks that monitor for a trace id. addStep passes each step through the
 * overridable filterStep and drops null results. report copies baseData into a fresh map and calls
 * logTrace. logTrace adds a "code" taken from the last step, or 1 when there are no steps, then
 * logs it with the trace type, keepData and sampleRate. Without a registered Monitor, no id is
 * generated and reporting logs nothing.
 */
package trace;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.monitor.Monitor;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.ServiceFacade;

public class Trace2<STEP extends TraceStep> {
    private String traceId;
    private int traceType;
    private double sampleRate = -1D;
    private boolean keepData;
    @NonNull
    private final String name;
    private final LinkedList<STEP> steps = new LinkedList<>();
    private Map<String, Object> baseData;

    public Trace2(@NonNull String name) {
        this.name = name;
        // With no monitor, traceId stays null unless setTraceId supplies one.
        Monitor monitor = MonitorHolder.getMonitor();
        if (monitor != null) {
            traceId = monitor.generateTraceId(name);
        }
    }

    /**
     * Subclasses can return a replacement step, or null to drop the step.
     */
    protected STEP filterStep(@Nullable STEP step) {
        return step;
    }

    public final void addStep(@NonNull STEP step) {
        step = filterStep(step);
        if (step == null) {
            return;
        }

        steps.add(step);
    }

    public final void report() {
        Monitor monitor = MonitorHolder.getMonitor();
        // A new map per report keeps the "code" entry added in logTrace out of baseData.
        Map<String, Object> additional = new HashMap<>();
        if (baseData != null && !baseData.isEmpty()) {
            additional.putAll(baseData);
        }
        logTrace(monitor, additional);
    }

    public final void addStepAndReport(@NonNull STEP step) {
        addStep(step);
        report();
    }

    public final String getTraceId() {
        return traceId;
    }

    @Nullable
    public final STEP getLastStep() {
        return steps.peekLast();
    }

    @NonNull
    public final String getName() {
        return name;
    }

    /**
     * Returns the live list, so changes made by callers show up in later reports.
     */
    public final LinkedList<STEP> getSteps() {
        return steps;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final int getTraceType() {
        return traceType;
    }

    public final void setTraceType(int traceType) {
        this.traceType = traceType;
    }

    protected void logTrace(@Nullable Monitor monitor, @NonNull Map<String, Object> additional) {
        if (monitor != null) {
            STEP lastStep = getLastStep();
            // A trace with no steps reports code 1.
            additional.put("code", (lastStep == null ? 1 : lastStep.getCode()));
            monitor.log(name, traceType, additional, keepData, sampleRate);
        }
    }

    @Override
    public String toString() {
        return "Trace{" +
                "name='" + name + '\'' +
                ", id='" + traceId + '\'' +
                ", baseData=" + (baseData == null ? 0 : baseData.size()) +
                ", keepData=" + keepData +
                ", steps=" + steps.size() +
                ", rate=" + sampleRate +
                '}';
    }

    /**
     * Looks the service up on every call, so a monitor registered after construction is still used
     * by report.
     */
    private static class MonitorHolder {
        static Monitor getMonitor() {
            return ServiceFacade.getService(Monitor.class);
        }
    }

}
