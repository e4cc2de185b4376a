package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;

/**
 * @param <M> the model type
 */
public interface Collector<M> {
    /**
     * Called for each recorded step with the model and the simulator that supplies the current
     * time.
     */
    void record(M model, Simulator simulator);
}
