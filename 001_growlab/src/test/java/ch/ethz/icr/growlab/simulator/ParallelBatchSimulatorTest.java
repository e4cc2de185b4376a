/*
 * Runs a two-run batch on two threads. From the collector counts and each model's recorded step
 * times, it checks that each run steps from just after its start time up to its stopping time with
 * its own parameter value. It then checks that the parameters are reset afterwards. The collectors
 * record into atomic or synchronized containers because the runs execute concurrently.
 */
package ch.ethz.icr.growlab.simulator;

import static org.junit.Assert.assertEquals;

import ch.ethz.icr.growlab.lab.AbstractLab;
import ch.ethz.icr.growlab.model.AbstractModel;
import ch.ethz.icr.growlab.parameter.IntegerParameter;
import ch.ethz.icr.growlab.parameter.SimpleParametersSetters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ParallelBatchSimulatorTest {

    /** Remembers the time of each of its steps. */
    static class StepModel extends AbstractModel {
        final List<Double> times = new ArrayList<Double>();

        @Override
        public void buildModel(Simulator simulator) {
        }

        @Override
        public void step(Simulator simulator) {
            // Records the simulator's current time as this model reads it, and the finish
            // collector prints this list.
            times.add(simulator.getCurrentTime().getValue(this));
        }
    }

    /** Two runs that differ in one parameter, from time 2 to time 5. */
    static class TwoRunLab extends AbstractLab<StepModel> {
        final IntegerParameter size = new IntegerParameter("size", 1);
        final AtomicInteger starts = new AtomicInteger();
        final AtomicInteger steps = new AtomicInteger();
        /**
         * Atomic and synchronized containers, because the collectors of the two runs fire on
         * different threads.
         */
        final Set<String> finished = Collections.synchronizedSet(new HashSet<String>());
        final List<StepModel> models = Collections.synchronizedList(new ArrayList<StepModel>());

        TwoRunLab() {
            startTime.setDefaultValue(2.0);
            stoppingTime.setDefaultValue(5.0);
            addParameters(size);
            // Each run sets size for its own model, 10 in one and 20 in the other, while the
            // default stays 1.
            addRun(new SimpleParametersSetters(size, 10));
            addRun(new SimpleParametersSetters(size, 20));
        }

        @Override
        public String getName() {
            return "two runs";
        }

        @Override
        public StepModel createModel() {
            StepModel model = new StepModel();
            models.add(model);
            return model;
        }

        @Override
        public void setupBatch(Simulator simulator) {
            // Start collectors fire once per run and step collectors once per step. Finish
            // collectors fire once per run and record the model's size and times.
            simulator.addStartCollectors((model, sim) -> starts.incrementAndGet());
            simulator.addStepCollectors((model, sim) -> steps.incrementAndGet());
            simulator.addFinishCollectors((model, sim) -> finished.add(size.getValue((StepModel) model)
                    + " " + ((StepModel) model).times));
        }
    }

    @Test
    public void runsEveryRunFromStartToStoppingTime() {
        TwoRunLab lab = new TwoRunLab();
        ParallelBatchSimulator<StepModel> simulator = new ParallelBatchSimulator<StepModel>(lab);
        simulator.setNThreads(2);
        // setup runs the whole batch, since the assertions read the results directly after it.
        simulator.setup();

        // Worked: starting at 2.0 and stopping at 5.0 gives steps at 3.0, 4.0 and 5.0. That makes
        // 2 starts and 2 * 3 = 6 steps. Set equality ignores which run finished first.
        assertEquals(new HashSet<String>(Arrays.asList("10 [3.0, 4.0, 5.0]", "20 [3.0, 4.0, 5.0]")), lab.finished);
        assertEquals(2, lab.starts.get());
        assertEquals(6, lab.steps.get());
        // each run's values are undone once it is over
        for (StepModel model : lab.models) {
            assertEquals(Integer.valueOf(1), lab.size.getValue(model));
            // The current time reads 0.0 again after the reset, not 5.0.
            assertEquals(Double.valueOf(0.0), lab.currentTime.getValue(model));
        }
    }
}
