package common;

/**
 * The audio experiment value downloads carry as their "audioabtest" item. This app checks no audio
 * experiment (abtest.BundleChain lists the experiments it registers), so the value is empty.
 */
public class ABTestNames {
    private static final ABTestNames INSTANCE = new ABTestNames();

    public static ABTestNames getInstance() {
        return INSTANCE;
    }

    public String getAudioTestValue() {
        return "";
    }
}
