package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.Intention;

/**
 * Interface to simulator.
 * A simulator manages the execution of models.
 */
public interface Simulator {

    /**
     * Build the simulation.
     */
    public void setup();

    /**
     * Start the model.
     */
    public void start();

    /**
     * Do a single step in the model.
     */
    public void step();

    /**
     * Stop the simulation.
     */
    public void stop();

    /**
     * Return a reference to the current time parameter.
     */
    public Parameter<Double> getCurrentTime();

    /**
     * Execute action.
     */
    public void doit(Intention intention);

    /**
     * Set the start collectors.
     */
    public void setStartCollectors(Collector... startCollectors);

    /**
     * Set the step collectors.
     */
    public void setStepCollectors(Collector... stepCollectors);

    /**
     * Set the finish collectors.
     */
    public void setFinishCollectors(Collector... finishCollectors);

    /**
     * Add collectors.
     */
    public void addCollectors(Collector... collectors);

    /**
     * Add start collectors.
     */
    public void addStartCollectors(Collector... startCollectors);

    /**
     * Add step collectors.
     */
    public void addStepCollectors(Collector... stepCollectors);

    /**
     * Add finish collectors.
     */
    public void addFinishCollectors(Collector... finishCollectors);

    /**
     * Add a listener to be notified when the simulator has changed.
     */
    public void addListener(Listener listener);

    /**
     * Registered through addListener. DockingSimulator signals a change after each time step it
     * completes, and its automatic steps run on the Swing event thread.
     */
    public interface Listener {
        public void simulatorChanged();
    }
}
