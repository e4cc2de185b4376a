/*
 * Builds an empirical complementary cumulative distribution of one numeric variable as an XY
 * series. Each record stores the new value and then rebuilds the series. Every stored value is
 * paired with the fraction of stored values at least as large as it.
 */
package ch.ethz.icr.growlab.collector;

import ch.ethz.icr.growlab.simulator.Simulator;
import ch.ethz.icr.growlab.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.XYSeries;

public class PowerLawSeriesCollector<M> extends AbstractCollector<M> {

    private final String label;

    private final Variable<? extends Number, M> y;

    private final XYSeries series;

    private final List<PowerPoint> powerList;

    public PowerLawSeriesCollector(String label, Variable<? extends Number, M> y) {
        super(y);
        this.label = label;
        this.y = y;
        series = new XYSeries(label);
        powerList = new ArrayList<PowerPoint>();
    }

    @Override
    public void record(M model, Simulator simulator) {
        powerList.add(new PowerPoint(y.getValue(model).doubleValue()));
        // Every point's fraction changes as the list grows, so the series is rebuilt from scratch,
        // costing time quadratic in the number of records. After values 1, 3, 3 it holds (1, 1.0),
        // (3, 2/3) and (3, 2/3).
        series.clear();
        for (PowerPoint point : powerList) {
            series.add(point.value, point.calcProb());
        }
    }

    public XYSeries getSeries() {
        return series;
    }

    public String getLabel() {
        return label;
    }


    final class PowerPoint {

       final double value;

       public PowerPoint(double value) {
           this.value = value;
       }

       // fraction of recorded values at least as large as this one
       public final double calcProb() {
           int n = 0;
           for (PowerPoint point : powerList) {
               if (point.value >= value) {
                   n++;
               }
           }
           // The list always contains this point, so n and the divisor are both at least 1 and the
           // result lies in (0, 1].
           return ((double) n)/ powerList.size();
       }
    }
}
