/*
 * Passes each record call on to a list of collectors in the order they were added; add appends
 * more and set replaces the whole list.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A MultiplexCollector passes each recorded step on to all of its
 * collectors.
 *
 */
public class MultiplexCollector<M> implements Collector<M> {

    private final List<Collector> collectors = new ArrayList<Collector>();

    public MultiplexCollector(Collector... collectors) {
        this.collectors.addAll(Arrays.asList(collectors));
    }

    /**
     * An exception thrown by one collector stops the remaining collectors from seeing this step.
     */
    @Override
    public synchronized void record(M model, Simulator simulator) {
        for (Collector collector : collectors) {
            collector.record(model, simulator);
        }
    }

    public void add(Collector... collectors) {
        this.collectors.addAll(Arrays.asList(collectors));
    }

    /**
     * Clears and then reuses add, so calling set with no arguments leaves the list empty.
     */
    public void set(Collector... collectors) {
        this.collectors.clear();
        add(collectors);
    }
}
