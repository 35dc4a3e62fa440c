package sampling;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Samples by process: the draw against the rate is made once, when the sampler is created, and
 * every event of the process is then either recorded or not. A caller's rate is not used.
 */
public class RateSampler implements Sampler {

    private final double rate;
    private final boolean hit;

    public RateSampler(double rate) {
        this.rate = rate;
        this.hit = rate > 0 && (rate >= 1 || ThreadLocalRandom.current().nextDouble() < rate);
    }

    @Override
    public Result sample(String name, int ver, Map<String, Object> data, double rate) {
        return new Result(hit, this.rate);
    }
}
