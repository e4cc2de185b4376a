/*
 * Runs the lab's runs one after another on one thread: setup builds a fresh model per run, applies
 * that run's parameter values, then start steps it in unit time increments until the stopping time
 * or a stop, recording through the start, step and finish collectors.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.Intention;

/**
 *
 * Simulates series of runs of the model at different parameter settings.
 */
public class BatchSimulator<M extends Model> extends AbstractSimulator {

    private final Lab<M> lab;
    private boolean isFinished;
    private int currentRun = 0;
    private M model;

    public BatchSimulator(Lab<M> lab) {
        this.lab = lab;
        isFinished = false;
    }

    public void setup() {
        lab.setup(this);
        lab.setupBatch(this);
        
        for (int runCount = 0; runCount < lab.getRunCount(); runCount++) {            
            model = lab.createModel();
            // Time restarts at 0 for each run, and isFinished must be cleared too, or the previous
            // run's stop would end this run before its first step.
            lab.getCurrentTime().setValue(model, 0.0);
            isFinished = false;
            lab.getRun(runCount).setValues(model);

            model.buildModel(this);
            start();

            currentRun++;
            System.out.println("[" + currentRun + "/" + lab.getRunCount() + "]");
        }        
    }

    public void start() {
        startCollector.record(model, this);
        while (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model) && !isFinished) {
            step();
        }
        stop();
    }

    public void step() {
        if (lab.getCurrentTime().getValue(model) < lab.getStoppingTime().getValue(model)) {
            // Time advances before the model steps, so with a stopping time of 3 the model steps
            // at times 1, 2 and 3 and then the loop ends.
            lab.getCurrentTime().setValue(model, lab.getCurrentTime().getValue(model) + 1.0);
            model.step(this);
            stepCollector.record(model, this);
        }
    }

    public void stop() {
        // Guarded so the finish hooks and collectors run once per run even if stop is called
        // again.
        if (!isFinished) {
            isFinished = true;
            model.finish(this);
            finishCollector.record(model, this);
        }
    }

    public int getCurrentRun() {
        return currentRun;
    }

    @Override
    public void doit(Intention intention) {
        intention.doit();
    }

    @Override
    public Parameter<Double> getCurrentTime() {
        return lab.getCurrentTime();
    }
}
