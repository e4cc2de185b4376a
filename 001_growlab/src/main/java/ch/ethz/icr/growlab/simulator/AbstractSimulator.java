/*
 * Supplies the collector and listener plumbing shared by simulators: three multiplexing
 * collectors, one per phase (start, each step, finish), hold whatever collectors callers register,
 * and subclasses fire them at the matching points of a run. Listeners are kept in registration
 * order and told of changes only when a subclass calls notifySimulatorChanged.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.collector.MultiplexCollector;

import java.util.ArrayList;
import java.util.List;

/**
 *  Provides an implementation of a {@link Simulator}'s essential methods.
 */
public abstract class AbstractSimulator implements Simulator
{
    /**
     * Package-private so other simulators in this package can record into a parent's collectors
     * directly.
     */
    final MultiplexCollector startCollector = new MultiplexCollector();
    final MultiplexCollector stepCollector = new MultiplexCollector();
    final MultiplexCollector finishCollector = new MultiplexCollector();

    final List<Listener> listeners = new ArrayList<Listener>();

    /**
     * Package-private, so only classes in this package can extend it.
     */
    AbstractSimulator() {
        
    }

    @Override
    public void setStartCollectors(final Collector... collector) {
        startCollector.set(collector);
    }

    @Override
    public void setStepCollectors(final Collector... collector) {
        stepCollector.set(collector);
    }

    @Override
    public void setFinishCollectors(final Collector... collector) {
        finishCollector.set(collector);
    }

    @Override
    public void addCollectors(final Collector... collector) {
        // The same collectors go into all three phases, so each one sees the start, every step and
        // the finish.
        addStartCollectors(collector);
        addStepCollectors(collector);
        addFinishCollectors(collector);
    }

    @Override
    public void addStartCollectors(final Collector... collector) {
        startCollector.add(collector);
    }

    @Override
    public void addStepCollectors(final Collector... collector) {
        stepCollector.add(collector);
    }

    @Override
    public void addFinishCollectors(final Collector... collector) {
        finishCollector.add(collector);
    }

    @Override
    public void addListener(Simulator.Listener listener) {
        listeners.add(listener);
    }

    protected void notifySimulatorChanged() {
        for (Listener listener : listeners) {
            listener.simulatorChanged();
        }
    }
}
