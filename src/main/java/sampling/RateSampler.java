package sampling;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import app.ServiceFacade;

/**
 * Samples by process: the draw against the rate is made once, when the sampler is created, and
 * every event of the process is then either recorded or not. A caller's rate is not used. The
 * rate is given, or read from the custom config: the number under field of the object at
 * configKey, -1 (nothing sampled) when there is none.
 */
public class RateSampler implements Sampler {

    private final double rate;
    private final boolean hit;

    public RateSampler(double rate) {
        this.rate = rate;
        this.hit = rate > 0 && (rate >= 1 || ThreadLocalRandom.current().nextDouble() < rate);
    }

    public RateSampler(String configKey, String field) {
        this(readRate(configKey, field));
    }

    private static double readRate(String configKey, String field) {
        ICustomConfig config = ServiceFacade.getService(ICustomConfig.class);
        if (config == null) {
            return -1.0d;
        }
        try {
            JSONObject object = config.getMainAppCustomConfig(new JSONObject(), configKey);
            Double value = object != null ? object.getDouble(field) : null;
            return value != null ? value : -1.0d;
        } catch (RuntimeException e) {
            return -1.0d;
        }
    }

    @Override
    public Result sample(String name, int ver, Map<String, Object> data, double rate) {
        return new Result(hit, this.rate);
    }
}
