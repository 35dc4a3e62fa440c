package calllistener;

import callmonitor.IpScoreSorter;

/**
 * Scores the IPs of CDN calls; CDN hosts have many addresses, so a failure moves an IP back
 * quickly and a success forward slowly.
 */
public class CdnCallListener extends ApiListenerBase {

    public CdnCallListener(long callId, IpScoreSorter ipSorter) {
        super(callId, ipSorter);
    }

    @Override
    protected float successScore() {
        return 0.5f;
    }

    @Override
    protected float failureScore() {
        return 10.0f;
    }

    @Override
    protected String tag() {
        return "CdnCallListener";
    }
}
