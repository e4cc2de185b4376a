/*
 * Runs every configured run of a lab at the same time on a fixed thread pool, and does all of this
 * inside setup. setup lets the lab configure itself and its batch. It wraps each run's parameter
 * setters in a CallableSimulator task, submits all tasks together and waits for them. It then
 * prints the total and per-run elapsed seconds. start, step and stop are empty and getCurrentTime
 * returns null, so all work happens in the submitted tasks.
 */
package ch.ethz.icr.growlab.simulator;

import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.parameter.Parameter;
import ch.ethz.icr.growlab.process.Intention;
import ch.ethz.icr.growlab.variable.ParametersSetters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Provide a non visual tool to execute a batch of simulation runs in parallel.
 */
public class ParallelBatchSimulator<M extends Model> extends AbstractSimulator {

    private final Lab<M> lab;
    int currentRun = 0;
    private int nThreads;
    private long startTime;

    public ParallelBatchSimulator(Lab<M> lab) {
        this.lab = lab;
        // Defaults to one thread more than the processor count, e.g. 5 threads on 4 cores;
        // setNThreads only takes effect if called before setup, where the pool is created.
        this.nThreads = Runtime.getRuntime().availableProcessors() + 1;
    }

    public void setNThreads(int nThreads) {
        this.nThreads = nThreads;
    }

    public void setup() {
        lab.setup(this);
        lab.setupBatch(this);
        ExecutorService threadPool = Executors.newFixedThreadPool(nThreads);
        List<Callable<Object>> callables = new ArrayList<Callable<Object>>();
        for (int i = 0; i < lab.getRunCount(); i++) {
            ParametersSetters parametersSetters = lab.getRun(i);
            Callable callable = new CallableSimulator(this, lab, parametersSetters);
            callables.add(callable);
        }
        startTime = System.currentTimeMillis();
        try {
            // invokeAll blocks until every task has completed, so each get below returns at once;
            // a failing run only prints its stack trace and the others still count.
            List<Future<Object>> futures = threadPool.invokeAll(callables);
            for (Future<Object> future : futures) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long duration = System.currentTimeMillis() - startTime;
        long seconds = duration / 1000;
        // Uses integer division, e.g. 125 seconds over 10 runs prints 12 seconds per run; with
        // zero runs it prints 0 instead of dividing by zero.
        System.out.println("Simulator is Stopped after " + seconds + " seconds (" + (lab.getRunCount() > 0 ? seconds / lab.getRunCount() : 0) + " seconds per run)");
        threadPool.shutdown();
    }

    public void start() {
    }

    public void step() {
    }

    public void stop() {
    }

    public int getCurrentRun() {
        return currentRun;
    }

    public void doit(Intention intention) {
        intention.doit();
    }

    public Parameter<Double> getCurrentTime() {
        return null;
    }
}
