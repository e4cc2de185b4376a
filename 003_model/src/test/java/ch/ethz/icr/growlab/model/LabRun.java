package ch.ethz.icr.growlab.model;

import static org.junit.Assert.assertEquals;

import ch.ethz.icr.growlab.collector.TableModelCollector;
import ch.ethz.icr.growlab.lab.Lab;
import ch.ethz.icr.growlab.simulator.CallableSimulator;
import ch.ethz.icr.growlab.simulator.ParallelBatchSimulator;
import ch.ethz.icr.growlab.variable.ParametersSetters;
import ch.ethz.icr.growlab.variable.Variable;

/**
 * Test helper: one run of a lab as the batch simulator runs it, recording the given variables
 * when the run starts and when it finishes.
 */
public final class LabRun {

    private final TableModelCollector start;
    private final TableModelCollector finish;

    public <M extends Model> LabRun(Lab<M> lab, ParametersSetters run, Variable... variables)
            throws Exception {
        ParallelBatchSimulator<M> batch = new ParallelBatchSimulator<M>(lab);
        start = new TableModelCollector(variables);
        finish = new TableModelCollector(variables);
        batch.setStartCollectors(start);
        batch.setFinishCollectors(finish);
        new CallableSimulator<M>(batch, lab, run).call();
        assertEquals("the run did not finish", 1, finish.getRowCount());
    }

    public Object atStart(int variable) {
        return start.getValueAt(0, variable);
    }

    public Object atFinish(int variable) {
        return finish.getValueAt(0, variable);
    }
}
