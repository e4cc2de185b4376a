/*
 * Records the current value of each numeric variable into a JFreeChart category dataset. The
 * variable's name is the row key and the fixed label is the column key.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class CategoryDatasetCollector<M> extends AbstractCollector<M> {

    private final Variable<? extends Number, M>[] variables;

    private final DefaultCategoryDataset dataset;

    private final String label;

    public CategoryDatasetCollector(String label, Variable<? extends Number, M>... variables) {
        super(variables);
        this.variables = variables;
        this.label = label;
        dataset = new DefaultCategoryDataset();
    }

    @Override
    public void record(M model, Simulator simulator) {
        for (Variable<? extends Number, M> variable : variables) {
            // The row and column keys are the same on every call, so each record replaces the
            // previous value for that variable rather than adding an entry. The dataset therefore
            // holds only the latest snapshot.
            dataset.addValue(variable.getValue(model), variable.getName(), label);
        }
    }

    public CategoryDataset getDataset() {
        return dataset;
    }

    public String getLabel() {
        return label;
    }
}
