package sampling;

import java.util.Map;

/**
 * Decides whether one monitor event is recorded.
 */
public interface Sampler {

    /**
     * @param rate a rate the caller asks for, used instead of the sampler's own when not negative
     */
    Result sample(String name, int ver, Map<String, Object> data, double rate);

    /**
     * Whether the event was sampled (hit) and at which rate; a negative rate means none applied.
     */
    class Result {
        public final boolean hit;
        public final double rate;

        public Result(boolean hit, double rate) {
            this.hit = hit;
            this.rate = rate;
        }
    }
}
