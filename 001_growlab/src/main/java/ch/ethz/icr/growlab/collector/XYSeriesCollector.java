/*
 * Appends one point per record to a single JFreeChart series, using the simulator's current time
 * as x and the variable's value as y.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import org.jfree.data.xy.XYSeries;

/**
 * @param <M> the model type
 */
public class XYSeriesCollector<M extends Model> extends AbstractCollector<M> {

    private final Variable<? extends Number, M> y;

    private final XYSeries series;

    public XYSeriesCollector(String label, Variable<? extends Number, M> y) {
        super(y);
        this.y = y;
        series = new XYSeries(label);
    }

    @Override
    public void record(M model, Simulator simulator) {
        series.add((Number) simulator.getCurrentTime().getValue(model), y.getValue(model));
    }

    public XYSeries getSeries() {
        return series;
    }

    public String getLabel() {
        // The series key is the label String given to the constructor, so this cast holds.
        return (String) series.getKey();
    }
}
