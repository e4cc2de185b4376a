/*
 * Plots several numeric variables as JFreeChart series, one series per variable, named after it
 * and created in the constructor in variable order. Each record call appends one point to every
 * series. The x value is the simulator's current time, or, when useCurrentTime is false, a counter
 * that grows by one per call.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.model.Model;
import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * @param <M> the model type
 */
public class XYSeriesCollectionCollector<M extends Model> extends AbstractCollector<M> {

    private final Variable<? extends Number, M>[] variables;

    private final XYSeriesCollection seriesCollection;

    private final String label;

    private boolean useCurrentTime;

    private double currentTime = 0.0;

    public XYSeriesCollectionCollector(String label, Variable<? extends Number, M>... variables) {
        this(label, true, variables);
    }

    public XYSeriesCollectionCollector(String label, boolean useCurrentTime, Variable<? extends Number, M>... variables) {
        super(variables);
        this.variables = variables;
        this.label = label;
        this.useCurrentTime = useCurrentTime;
        seriesCollection = new XYSeriesCollection();
        // Series index i belongs to variables[i]; record relies on this order when it calls
        // getSeries(i).
        for (Variable v : variables) {
            seriesCollection.addSeries(new XYSeries(v.getName()));
        }
    }

    @Override
    public void record(M model, Simulator simulator) {
        if (useCurrentTime) {
            currentTime = (Double) simulator.getCurrentTime().getValue(model);
        } else {
            // Counter mode starts from 0, so the first record plots at x = 1.0, the second at 2.0,
            // and so on.
            currentTime += 1.0;
        }
        for (int i = 0; i < variables.length; i++) {
            Variable<? extends Number, M> variable = variables[i];
            XYSeries series = seriesCollection.getSeries(i);
            series.add(currentTime, variable.getValue(model));
        }
    }

    public XYSeriesCollection getSeries() {
        return seriesCollection;
    }

    public String getLabel() {
        return label;
    }

    public Variable<? extends Number, M>[] getVariables() {
        return variables;
    }
}
