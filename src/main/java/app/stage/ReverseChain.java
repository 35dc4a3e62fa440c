/*
 * Walks the list downward: it shuts down the stage at its index and hands it a cursor one step
 * back.
 */
package app.stage;

import androidx.annotation.NonNull;

import java.util.List;

public class ReverseChain<Config> implements Stage2.Chain<Config> {
    private List<Stage2<Config>> stages;
    private int index;
    @NonNull
    private Config config;

    public ReverseChain(List<Stage2<Config>> stages, int index, @NonNull Config config) {
        this.stages = stages;
        this.index = index;
        this.config = config;
    }

    @NonNull
    @Override
    public Config getConfig() {
        return this.config;
    }

    @Override
    public void proceed(LaunchMode launchMode, @NonNull Config config) throws Exception {
        // Starting at size minus one shuts stages down last to first; with three stages, chains at
        // 2, 1 and 0 run shutdown and the chain at -1 stops.
        if(this.index < 0) {
            return;
        }

        ReverseChain<Config> chain = new ReverseChain<>(this.stages, this.index - 1, config);
        this.stages.get(this.index).shutdown(launchMode, chain);

    }
}
