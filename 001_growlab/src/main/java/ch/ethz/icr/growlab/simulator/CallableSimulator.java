/*
 * Runs a single model of a parallel batch as a Callable task: call builds the model from the lab,
 * applies optional parameter values, steps it to the stopping time while recording into the parent
 * simulator's shared collectors, then resets the model and drops its references. Configuration
 * comes from the parent and lab, which is why setup here is empty.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.collector.Collector;
import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.variable.ParametersSetters;

import java.util.concurrent.Callable;

/**
 * Runs one model of a parallel batch using the parent's collectors and run counter. Its own
 * collector and listener methods do nothing.
 */
public class CallableSimulator<M extends Model> implements Callable, Simulator {

    private M model;
    private boolean isFinished;
    /**
     * Set by stop to end the step loop early; unlike isFinished it does not skip finish, so a
     * stopped run still gets its finish hooks and records.
     */
    private boolean stopped;
    private ParametersSetters parametersSetters;
    ParallelBatchSimulator<M> sim;
    private Lab<M> lab;

    public CallableSimulator(ParallelBatchSimulator<M> sim, Lab<M> lab, ParametersSetters parametersSetters) {
        this.sim = sim;
        this.lab = lab;
        this.parametersSetters = parametersSetters;

        isFinished = false;
        stopped = false;
    }

    @Override
    public Object call() throws Exception {
        RuntimeException failure = null;
        try {
            model = lab.createModel();
            lab.setup(this);
            // Time starts at the lab's start time rather than at 0 as in the sequential batch.
            lab.getCurrentTime().setValue(model, lab.getStartTime().getValue(model));
            isFinished = false;
            if (parametersSetters != null) {
                parametersSetters.setValues(model);
            }
            
            model.buildModel(this);
            start();

            // The counter belongs to the parent and is shared by all its tasks, so the increment
            // and the progress line run under the parent's lock to keep each printed count
            // distinct.
            synchronized (sim) {
                sim.currentRun++;
                System.out.println("[" + sim.currentRun + "/" + lab.getRunCount() + "]");
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            failure = ex;
        }
        lab.getCurrentTime().reset(model);
        if (parametersSetters != null) {
            parametersSetters.resetValues(model);
        }
        // References are cleared so the finished task keeps no hold on the parent, lab, model or
        // parameter values.
        sim = null;
        lab = null;
        model = null;
        parametersSetters = null;
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    public void start() {
        sim.startCollector.record(model, this);
        while (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model) && !isFinished && !stopped) {
            step();
        }
        finish();
    }

    @Override
    public void step() {
        // No stopping-time check here, unlike the sequential step: start's loop guard runs before
        // each call, so with start time 0 and stopping time 2 the model steps at times 1 and 2.
        lab.getCurrentTime().setValue(model, lab.getCurrentTime().getValue(model) + 1.0);
        model.step(this);
        sim.stepCollector.record(model, this);
    }

    public void finish() {
        if (!isFinished) {
            isFinished = true;
            model.finish(this);
            sim.finishCollector.record(model, this);
        }
    }

    /**
     * Empty because call performs the lab setup itself.
     */
    @Override
    public void setup() {
    }

    @Override
    public void stop() {
        stopped = true;
    }

    public Parameter<Double> getCurrentTime() {
        return lab.getCurrentTime();
    }

    @Override
    public void doit(Intention intention) {
        intention.doit();
    }

    @Override
    public void setStartCollectors(Collector... collector) {
    }

    @Override
    public void setStepCollectors(Collector... collector) {
    }

    @Override
    public void setFinishCollectors(Collector... collector) {
    }

    @Override
    public void addCollectors(Collector... collector) {
    }

    @Override
    public void addStartCollectors(Collector... collector) {
    }

    @Override
    public void addStepCollectors(Collector... collector) {
    }

    @Override
    public void addFinishCollectors(Collector... collector) {
    }

    @Override
    public void addListener(Simulator.Listener listener) {
    }
}
