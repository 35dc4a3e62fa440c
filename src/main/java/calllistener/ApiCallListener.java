package calllistener;

import callmonitor.IpScoreSorter;

/**
 * Scores the IPs of API calls; a failure weighs more than a success, as an API call is retried
 * at once by the user.
 */
public class ApiCallListener extends ApiListenerBase {

    public ApiCallListener(long callId, IpScoreSorter ipSorter) {
        super(callId, ipSorter);
    }

    @Override
    protected float successScore() {
        return 1.0f;
    }

    @Override
    protected float failureScore() {
        return 5.0f;
    }

    @Override
    protected String tag() {
        return "ApiCallListener";
    }
}
