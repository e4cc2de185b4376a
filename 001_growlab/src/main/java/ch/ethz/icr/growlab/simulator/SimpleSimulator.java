/*
 * Runs one model synchronously in the calling thread. setup resets time to 0.0, builds the model
 * and calls start. start records the start collectors, steps until time reaches the stopping time
 * or stop has run, then calls stop. Each step adds 1.0 to time, steps the model and records the
 * step collectors. isFinished makes finishing happen once per setup.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.DoubleParameter;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.Intention;

/**
 * Provides a very simple Simulator without visualization.
 */
public class SimpleSimulator extends AbstractSimulator {

    private final DoubleParameter currentTime;
    private Double stoppingTime;

    private final Model model;
    private boolean isFinished;

    public SimpleSimulator(Model model) {
        // With an infinite stopping time, start keeps stepping until stop sets isFinished.
        this(model, 0.0, Double.POSITIVE_INFINITY);
    }

    public SimpleSimulator(Model model, Double stoppingTime) {
        this(model, 0.0, stoppingTime);
    }

    private SimpleSimulator(Model model, Double currentTime, Double stoppingTime) {
        this.model = model;
        this.currentTime = new DoubleParameter("time", currentTime);
        this.stoppingTime = stoppingTime;
        isFinished = false;
    }

    public void setup() {
        this.currentTime.setValue(this.model, 0.0);
        isFinished = false;
        this.model.buildModel(this);
        start();
    }

    public void start() {
        startCollector.record(this.model, this);
        // Time may pass the stopping time. With stoppingTime 3.5, steps take time to 1, 2, 3 and
        // then 4, because 3 < 3.5, and the loop ends at 4.0.
        while (currentTime.getValue(this.model) < stoppingTime && !isFinished) {
            step();
        }
        stop();
    }

    public void step() {
        if (currentTime.getValue(this.model) < stoppingTime) {
            currentTime.setValue(this.model, currentTime.getValue(this.model) + 1.0);
            model.step(this);
            stepCollector.record(this.model, this);
        }
    }

    public void stop() {
        // Guards against a second stop call running model.finish and the finish collectors again.
        if (!isFinished) {
            isFinished = true;
            model.finish(this);
            finishCollector.record(this.model, this);
        }
    }

    public Parameter<Double> getCurrentTime() {
        return currentTime;
    }

    public void doit(Intention intention) {
        intention.doit();
    }
}
