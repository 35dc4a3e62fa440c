/*
 * A chain cursor that launches the stage at its index and hands it a new cursor one step on, so
 * stages start in list order.
 */
package app.stage;

import androidx.annotation.NonNull;

import java.util.List;

public class ForwardChain<Config> implements Stage2.Chain<Config> {
    private List<Stage2<Config>> stages;
    private int index;
    @NonNull
    private Config config;

    public ForwardChain(List<Stage2<Config>> stages, int index, @NonNull Config config) {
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
        // With three stages, a chain at 0 launches stage 0 with a chain at 1, and so on; the chain
        // at 3 does nothing.
        if(this.index >= this.stages.size()) {
            return;
        }

        ForwardChain<Config> chain = new ForwardChain<>(this.stages, this.index + 1, config);
        this.stages.get(this.index).launch(launchMode, chain);
    }
}
