/*
 * The code of a trace's last step becomes the code that the trace reports.
 */
package trace;

public interface TraceStep {
    int getCode();
}
