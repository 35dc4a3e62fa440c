package sampling;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Samples each event with a probability: the caller's rate when it gives one (not negative), else
 * the sampler's own. A rate of 0 or below samples nothing, 1 or above everything; the default
 * rate, -1, samples nothing.
 */
public class RateSampler2 implements Sampler {

    private volatile double rate;

    public RateSampler2() {
        this(-1.0d);
    }

    public RateSampler2(double rate) {
        this.rate = rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * The same as setRate.
     */
    public void setSampleRate(double rate) {
        setRate(rate);
    }

    public double getRate() {
        return rate;
    }

    @Override
    public Result sample(String name, int ver, Map<String, Object> data, double rate) {
        double effective = rate >= 0 ? rate : this.rate;
        boolean hit = effective > 0 && (effective >= 1 || ThreadLocalRandom.current().nextDouble() < effective);
        return new Result(hit, effective);
    }
}
